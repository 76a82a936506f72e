/*
 * Shows the tribe categories in a three-column grid under a top bar that shows the saved city and
 * temperature from USpUtils. initView adds the bar, and the later lookups of mHomeAddTxt,
 * mHomeTemp and mHomeTitleTv depend on it. initData builds the adapter and makes the first
 * request. Pull-to-refresh and loadData send the same request, and onResponseTride replaces the
 * whole list. initListener uses the lateinit adapter, so initData must run before it.
 */
package com.syvevex.app.ui.fragment

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientFragment
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.adapter.TribeAdapter
import com.syvevex.app.ui.mvp.contract.ITrideContract
import com.syvevex.app.ui.mvp.model.TribeEntity
import com.syvevex.app.ui.mvp.presenter.ITridePresenter
import com.syvevex.app.utils.USpUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * @Desc: 部落
 */
class TribeFragment : BaseMvpJkxClientFragment<ITrideContract.View, ITridePresenter>(),
    ITrideContract.View {

    /**
     * Backing list for the grid; click positions index into it.
     */
    private var mTribeList: ArrayList<TribeEntity>? = null
    private lateinit var mTribeAdapter: TribeAdapter

    override fun getContentView(): Int {
        return R.layout.fragment_tribe
    }

    /**
     * The city and temperature are read again each time the fragment resumes; when no location is
     * saved, the text is left as it is.
     */
    override fun onResume() {
        super.onResume()
        val latLonBean = USpUtils.getInstance().latLon
        if (latLonBean != null) {
            requireView().findViewById<TextView>(R.id.mHomeAddTxt).text = latLonBean.cityName
            requireView().findViewById<TextView>(R.id.mHomeTemp).text = USpUtils.getInstance().temp
        }
    }

    /**
     * The temperature is updated even when no location is saved, but the city only when one is
     * saved.
     */
    fun onTemp() {
        val latLonBean = USpUtils.getInstance().latLon
        if (latLonBean != null) {
            requireView().findViewById<TextView>(R.id.mHomeAddTxt).text = latLonBean.cityName
            requireView().findViewById<TextView>(R.id.mHomeTemp).text = USpUtils.getInstance().temp
        }
        requireView().findViewById<TextView>(R.id.mHomeTemp).text = USpUtils.getInstance().temp
    }

    override fun initView(rootView: View?) {
        // Inflated without a parent and then added to the top bar, which is what makes its views
        // findable through requireView.
        val homeBar = LayoutInflater.from(mContext).inflate(R.layout.layout_home_tribe, null)
        requireView().findViewById<QMUITopBarLayout>(R.id.topbar).addView(homeBar)
        requireView().findViewById<TextView>(R.id.mHomeTitleTv).text = "部落"
    }

    override fun initData() {
        super.initData()
        mTribeList = ArrayList()
        mTribeAdapter = TribeAdapter()
        requireView().findViewById<RecyclerView>(R.id.mTribeRecycleView).layoutManager =
            GridLayoutManager(mContext, 3)
        requireView().findViewById<RecyclerView>(R.id.mTribeRecycleView).adapter = mTribeAdapter
        // The empty list is attached before the request, so the grid has an adapter while it
        // waits.
        mTribeAdapter.setNewData(mTribeList)
        mPresenter.requestTride()
    }

    override fun initListener() {
        super.initListener()
        // The title is stored in USpUtils as well as passed as an extra to the post list.
        mTribeAdapter.setOnItemClickListener { adapter, view, position ->
            val tribeEntity = mTribeList!![position]
            val title = tribeEntity.title
            USpUtils.getInstance().postTitle = title
            ARouter.getInstance().build("/app/postlist")
                .withInt("postBarTypeId", tribeEntity.id).withString("title", title).navigation()
        }
        requireView().findViewById<LinearLayout>(R.id.mHomeSwitchAddress).setOnClickListener {
            ARouter.getInstance().build("/app/address").navigation()
        }
        // Only pull-to-refresh is used, because one response holds the whole list.
        requireView().findViewById<SmartRefreshLayout>(R.id.mTribeSmart).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.mTribeSmart)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    mPresenter.requestTride()
                }
            })
    }
    /**
     * Public reload; sends the same request as a pull-to-refresh.
     */
    fun loadData() {
        mPresenter.requestTride()
    }

    override fun createPresenter(): ITridePresenter {
        return ITridePresenter()
    }

    /**
     * On failure the current list stays as it is, but the refresh is still finished so the
     * indicator stops.
     */
    override fun onResponseTride(
        isSuccess: Boolean,
        response: ApiResponse<ArrayList<TribeEntity>>?
    ) {
        if (isSuccess && response != null) {
            //成功
            mTribeList = ArrayList()
            mTribeList = response.data
            mTribeAdapter.setNewData(mTribeList)
            mTribeAdapter.notifyDataSetChanged()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.mTribeSmart).finishRefresh()
    }

}
