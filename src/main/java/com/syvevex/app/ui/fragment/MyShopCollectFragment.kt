/*
 * Shows the user's followed stores as a paged list that supports pull-to-refresh, load-more,
 * tapping a row to open the store, and swiping left to unfollow. initView builds the list and
 * adapter. initListener wires the swipe and refresh controls and asks for page 1. Each page
 * response adds rows to mList and hands the list back to the adapter. mPage only advances after a
 * full page of 20 rows. adapterPosition holds the row chosen by a swipe or action click until
 * onResponseUn removes that row from both mList and the adapter.
 */
package com.syvevex.app.ui.fragment

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientFragment
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.adapter.ShopCollectAdapter
import com.syvevex.app.ui.mvp.contract.IShopCollectContract
import com.syvevex.app.ui.mvp.model.ACommonBean
import com.syvevex.app.ui.mvp.model.StoreEntity
import com.syvevex.app.ui.mvp.presenter.IShopCollectPresenter
import com.qmuiteam.qmui.recyclerView.QMUIRVItemSwipeAction
import com.qmuiteam.qmui.recyclerView.QMUISwipeAction
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class MyShopCollectFragment : BaseMvpJkxClientFragment<IShopCollectContract.View, IShopCollectPresenter>(),
    IShopCollectContract.View {
    /**
     * Backing data for the adapter; positions from the adapter index straight into this list, so
     * both must hold the same rows in the same order.
     */
    private var mList: ArrayList<StoreEntity>? = null
    private var mAdapter: ShopCollectAdapter? = null

    /**
     * Next page to request. It resets to 1 on refresh and is raised only by onResponseStoreList.
     */
    private var mPage = 1

    /**
     * Row chosen for unfollowing, kept between the request and onResponseUn. A later swipe before
     * the response arrives overwrites it.
     */
    private var adapterPosition= 0

    override fun getContentView(): Int {
        return R.layout.fragment_my_shop_collect
    }
    override fun initView(rootView: View) {
        mList = ArrayList<StoreEntity>()
        requireView().findViewById<RecyclerView>(R.id.mShopRecycle).setLayoutManager(LinearLayoutManager(mContext))
        mAdapter = ShopCollectAdapter(mContext, R.layout.adapter_shop_collect)
        mAdapter!!.setOnItemClickListener(object: ShopCollectAdapter.OnItemClickListener{
            override fun onClick(position: Int) {
                // The position is used as an index into mList, so mList must match what the
                // adapter shows.
                val storeEntity = mList!![position]
                ARouter.getInstance().build("/app/storeinfo")
                    .withString("storeType",storeEntity.type).withInt("id", storeEntity.id).navigation()
            }

        })
        mAdapter!!.setData(mList)
        requireView().findViewById<RecyclerView>(R.id.mShopRecycle).setAdapter(mAdapter)
    }

    override fun initListener() {
        val swipeAction = QMUIRVItemSwipeAction(true,
            object : QMUIRVItemSwipeAction.Callback() {
                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                    adapterPosition = viewHolder.getAdapterPosition()
                    // A completed left swipe unfollows at once. The row stays in the list until a
                    // successful response.
                    mPresenter.requestUn(mList!![adapterPosition].id)
                }

                override fun onClickAction(action1: QMUIRVItemSwipeAction, selected: RecyclerView.ViewHolder, action: QMUISwipeAction){
                    super.onClickAction(action1, selected, action)
                    // Only the adapter's mAction1 button sends the unfollow request. Any other
                    // action just clears the open swipe state.
                    if(mAdapter!!.mAction1 == action){
                        adapterPosition = selected.getAdapterPosition()
                        mPresenter.requestUn(mList!![adapterPosition].id)
                    }else{
                        action1.clear()
                    }
                }

                override fun getSwipeDirection(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                    return  QMUIRVItemSwipeAction.SWIPE_LEFT
                }
            })
        swipeAction.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.mShopRecycle));

       // Replaces the layout manager set in initView with one whose default item params are full
       // width and wrap height.
       requireView().findViewById<RecyclerView>(R.id.mShopRecycle).setLayoutManager(object: LinearLayoutManager(getContext()) {
            //重新布局宽度
            override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
                return RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.mShopSmart).setOnRefreshListener(object:OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh restarts from page 1, and onResponseStoreList then swaps in a fresh
                // list.
                mPage =1
                loadData()
            }

        })

        requireView().findViewById<SmartRefreshLayout>(R.id.mShopSmart).setOnLoadMoreListener(object:OnLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData()
            }

        })
        loadData()
    }

    private fun loadData() {
        mPresenter.requestShoreList(mPage)
    }

    override fun createPresenter(): IShopCollectPresenter {
        return IShopCollectPresenter()
    }

    override fun onResponseStoreList(
        isSuccess: Boolean,
        data: ApiResponse<ACommonBean<ArrayList<StoreEntity>>>?
    ) {
        // A page-1 response starts a new list, even on failure, so a failed refresh leaves the
        // list empty.
        if(mPage == 1){
            mList = ArrayList<StoreEntity>()
        }
        // Load-more is off by default and turns back on only for a full page. For example, 20 rows
        // move mPage from 1 to 2 and allow another load, while 13 rows leave mPage at 1 and end
        // paging.
        requireView().findViewById<SmartRefreshLayout>(R.id.mShopSmart).setEnableLoadMore(false)
        if (isSuccess){
            if(data?.data!=null){
                if(data.data!!.rows!=null){
                    val rows = data.data!!.rows
                    if(rows.isNotEmpty()){
                        mList!!.addAll(rows)
                        if(rows.size == 20){
                            mPage+=1
                            requireView().findViewById<SmartRefreshLayout>(R.id.mShopSmart).setEnableLoadMore(true)
                        }
                    }
                }
            }
        }
        // The list object may have been replaced above, so it is handed to the adapter again.
        mAdapter!!.setData(mList)
        // Both indicators are finished whichever gesture started the request.
        requireView().findViewById<SmartRefreshLayout>(R.id.mShopSmart).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.mShopSmart).finishLoadMore()
    }

    override fun onResponseUn(isSuccess: Boolean, data: ApiResponse<String>?) {
        if(isSuccess){
            // Removes the row by the index stored when the swipe or click happened, from the list
            // that later taps and swipes read as well.
            mList!!.removeAt(adapterPosition)
            mAdapter!!.remove(adapterPosition)
        }else{
            // A server message, if present, is shown. Otherwise a fixed failure text is used.
            if(data!=null&&!StringUtils.isEmpty(data.msg)){
                ToastUtils.showShort(data.msg)
            }else{
                ToastUtils.showShort("取消收藏失败")
            }
        }
    }
}
