/*
 * Shows a paged list of comment entries fetched by the presenter, with pull-to-refresh and
 * load-more driven by one page counter. onCreate sets up the view, initData loads page 1, and
 * initListener wires the refresh, load-more and item-click handlers. Each response reaches
 * onResponseList, which appends the rows, advances mPage and decides whether load-more stays
 * enabled.
 */
package com.syvevex.app.ui.activity.msg

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientActivity
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.adapter.PariseAdadpter
import com.syvevex.app.ui.mvp.contract.IPariseContract
import com.syvevex.app.ui.mvp.model.ACommonBean
import com.syvevex.app.ui.mvp.model.CommentEntity
import com.syvevex.app.ui.mvp.presenter.IParisePresenter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.activity_parise.*

class PariseActivity : BaseMvpJkxClientActivity<IPariseContract.View, IParisePresenter>(), IPariseContract.View {
    private var mAdapter: PariseAdadpter? = null
    // Page to request next: it starts at 1, is reset to 1 on refresh, and is advanced in
    // onResponseList only after a full page.
    private var mPage = 1
    // Backing list for the adapter. onResponseList replaces it with a fresh list when mPage is 1,
    // so item clicks always read the current list.
    private var mList: ArrayList<CommentEntity>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parise)
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        topbar.setTitle("顶一下")
        topbar.addLeftBackImageButton().setOnClickListener { v: View? -> finish() }
    }

    private fun initData() {
        mList = ArrayList<CommentEntity>()
        mPraiseRecycle.setLayoutManager(LinearLayoutManager(this))
        mAdapter = PariseAdadpter()
        mAdapter!!.setNewData(mList)
        mPraiseRecycle.setAdapter(mAdapter)
        mPage = 1
        loadData()
    }

    private fun initListener() {
        // Refresh only resets the page. The old rows stay visible until the page-1 response swaps
        // in a new list.
        mPraiseSmart.setOnRefreshListener(OnRefreshListener { refreshLayout: RefreshLayout? ->
            mPage = 1
            loadData()
        })
        // Load-more requests whatever mPage the last full response advanced it to.
        mPraiseSmart.setOnLoadMoreListener(OnLoadMoreListener { refreshLayout: RefreshLayout? -> loadData() })
        mAdapter!!.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            val entity = mList!![position]
            // Opens the post route with the clicked entry's postBarId.
            ARouter.getInstance().build("/app/postinfo")
                    .withInt("postBarId", entity.postBarId)
                    .navigation()
        }
    }

    private fun loadData() {
        mPresenter.requestParise(mPage)
    }

    override fun createPresenter(): IParisePresenter {
        return IParisePresenter()
    }

    override fun onResponseList(isSuccess: Boolean, data: ApiResponse<ACommonBean<ArrayList<CommentEntity>>>?) {
        if (mPage == 1) {
            mList = ArrayList()
        }
        // Load-more starts disabled and is turned back on only for a full page, so a failed, empty
        // or short response ends paging.
        mPraiseSmart.setEnableLoadMore(false)
        if (isSuccess && data?.data != null) {
            if (data.data!!.rows != null && !data.data!!.rows!!.isEmpty()) {
                mList!!.addAll(data.data!!.rows!!)
                // a full page of 20 means more may follow
                if (data.data!!.rows!!.size == 20) {
                    // Example: page 1 returns 20 rows, so mPage becomes 2 and load-more turns on.
                    // Page 2 then returns 7 rows, so mPage stays 2 and load-more stays off.
                    mPage++
                    mPraiseSmart.setEnableLoadMore(true)
                }
            }
        }
        mAdapter!!.setNewData(mList)
        mAdapter!!.notifyDataSetChanged()
        // Both finish calls run on every response, so whichever indicator is spinning stops.
        mPraiseSmart.finishRefresh()
        mPraiseSmart.finishLoadMore()
    }
}
