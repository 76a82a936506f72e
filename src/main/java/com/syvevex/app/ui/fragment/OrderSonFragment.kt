/*
 * Shows one paged list of orders, filtered by an order status derived from type and optionally by
 * store name. Loading always goes through loadData, which asks the presenter for page mPage, and
 * the presenter answers through onResponseOrder. That callback rebuilds or extends mOrderList,
 * moves mPage on only after a full page, and turns load-more on or off. Refresh and search set
 * mPage back to 1 first, while load-more reuses the page the previous response left. Row and child
 * clicks read mOrderList at the adapter position and open other screens through ARouter routes;
 * mPoisition remembers the row for onResponseOrderCancle.
 */
package com.syvevex.app.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientFragment
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.adapter.OrderAdapter
import com.syvevex.app.ui.data.MyDataUtils
import com.syvevex.app.ui.dialog.IosPopupPhoneDialog
import com.syvevex.app.ui.mvp.contract.IOrderContract
import com.syvevex.app.ui.mvp.model.ACommonBean
import com.syvevex.app.ui.mvp.model.OrderEntity
import com.syvevex.app.ui.mvp.model.OrderNumBean
import com.syvevex.app.ui.mvp.presenter.IOrderPresenter
import com.syvevex.app.utils.USpUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * @Desc: 订单Fragment
 */
class OrderSonFragment : BaseMvpJkxClientFragment<IOrderContract.View, IOrderPresenter>(),
    IOrderContract.View {
    /**
     * Tab selector that loadData turns into the order status through MyDataUtils.orderStatu; set
     * by getInstance and read back from the arguments in initView.
     */
    private var type: Int = 0
    /**
     * Next page to request; 1 marks a fresh load, which makes onResponseOrder drop the current
     * list before adding rows.
     */
    private var mPage = 1
    private var orderStatus: String? = null
    private var storeName: String? = null
    /**
     * The list handed to the adapter, so click positions index straight into it; it must match
     * what the adapter shows.
     */
    private var mOrderList: ArrayList<OrderEntity>? = null
    private var mOrderAdapter: OrderAdapter? = null
    /**
     * Row of the last child click, kept so onResponseOrderCancle knows which row to remove.
     */
    private var mPoisition: Int? = null

    /**
     * Builds and returns a new fragment; the instance it is called on is left unchanged.
     */
    fun getInstance(type: Int): OrderSonFragment {
        val orderSonFragment = OrderSonFragment()
        orderSonFragment.type = type
        // kept in the arguments too, so a fragment the system recreates gets its type back
        orderSonFragment.arguments = Bundle().apply { putInt("type", type) }
        return orderSonFragment
    }

    override fun getContentView(): Int {
        return R.layout.fragment_order_son
    }

    /**
     * Null and empty names both become null, so the request then carries no store filter; the
     * search restarts from page 1.
     */
    fun serachName(storeName: String?) {
        mPage = 1
        this.storeName = storeName
        if (StringUtils.isEmpty(storeName)) {
            this.storeName = null
        }
        loadData()
    }

    override fun initView(rootView: View?) {
        // Falls back to the current field when there are no arguments or no stored type.
        type = arguments?.getInt("type", type) ?: type
        mOrderList = ArrayList()
        requireView().findViewById<RecyclerView>(R.id.mOrderRecycleView)
            .layoutManager = LinearLayoutManager(mContext)
        mOrderAdapter = OrderAdapter()
        requireView().findViewById<RecyclerView>(R.id.mOrderRecycleView).adapter = mOrderAdapter
    }

    override fun initData() {
        super.initData()
        loadData()
    }

    /**
     * Same effect as a pull-to-refresh, for callers outside the fragment.
     */
    fun refush() {
        mPage = 1
        loadData()
    }

    /**
     * The status is worked out again on each call, so it always follows type. Nothing is requested
     * when logged out or when there is no presenter. In that case no response arrives, so the
     * refresh indicators are finished here.
     */
    private fun loadData() {
        //获取订单状态
        orderStatus = MyDataUtils.orderStatu(type)
        if (USpUtils.getInstance().loginStatu() &&  null != mPresenter) {
            mPresenter.requestOrder(mPage, orderStatus, storeName)
        } else {
            view?.findViewById<SmartRefreshLayout>(R.id.mOrderSmart)?.finishRefresh()
            view?.findViewById<SmartRefreshLayout>(R.id.mOrderSmart)?.finishLoadMore()
        }
    }

    override fun initListener() {
        super.initListener()
        //刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.mOrderSmart)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    mPage = 1
                    loadData()
                }
            })

        requireView().findViewById<SmartRefreshLayout>(R.id.mOrderSmart)
            .setOnLoadMoreListener(object : OnLoadMoreListener {
                // mPage is not reset here, so this requests the page that the last full response
                // moved to.
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    loadData()
                }
            })

        // position indexes mOrderList, which is the same list passed to the adapter by setNewData.
        mOrderAdapter!!.setOnItemClickListener { _, _, position ->
            //列表点击事件
            val orderEntity = mOrderList!![position]
            ARouter.getInstance().build("/app/orderinfo")
                .withDouble("price", orderEntity.orderTotalMoney)
                .withInt("orderId", orderEntity.orderId).navigation()
        }
        // Only the views registered here fire the child-click listener below.
        mOrderAdapter!!.addChildClickViewIds(
            R.id.mOrderComment,
            R.id.mOrderPay,
            R.id.mOrderSeeCode,
            R.id.mOrderOrginOrder,
            R.id.mOrderOrginOrder,
            R.id.mOrderSeeProgress,
            R.id.mOrderAgainDo,
            R.id.mOrderApplyFailLl,
            R.id.mOrderCancle
        )
        mOrderAdapter!!.setOnItemChildClickListener { _, view, position ->
            val orderEntity = mOrderList!![position]
            mPoisition = position
            when (view.id) {
                R.id.mOrderPay ->
                    //去支付
                    ARouter.getInstance().build("/app/orderpay")
                        .withInt("orderId", orderEntity.orderId)
                        .withDouble("price", orderEntity.orderTotalMoney).navigation()
                // Confirming opens the refund application screen for the order; the negative
                // button's handler does nothing.
                R.id.mOrderCancle ->
                    //取消订单
                    IosPopupPhoneDialog(mContext).setTitle("提示").setMessage("是否取消订单？")
                        .setPositiveButton("确定", object : View.OnClickListener {
                            override fun onClick(v: View) {
                                ARouter.getInstance().build("/app/orderapplyrefund")
                                    .withInt("orderId", orderEntity.orderId).navigation()
                            }
                        }).setNegativeButton("取消", object : View.OnClickListener {
                            override fun onClick(v: View) {}
                        }).show()
                R.id.mOrderComment ->
                    //去评论
                    ARouter.getInstance().build("/app/ordercommet")
                        .withInt("orderId", orderEntity.orderId).navigation()
                R.id.mOrderSeeProgress ->
                    //查看售后进度
                    ARouter.getInstance().build("/app/refundprogress")
                        .withInt("orderId", orderEntity.orderId).navigation()
                // Uses the same progress route as mOrderSeeProgress.
                R.id.mOrderApplyFailLl ->
                    //商品售后失败的查看售后进度
                    ARouter.getInstance().build("/app/refundprogress")
                        .withInt("orderId", orderEntity.orderId).navigation()
                R.id.mOrderOrginOrder ->
                    //进入店铺
                    ARouter.getInstance().build("/app/storeinfo")
                        .withInt("id", orderEntity.storeId)
                        .withString("storeType", orderEntity.storeType).navigation()
                R.id.mOrderSeeCode ->
                    //去核销订单
                    ARouter.getInstance().build("/app/orderlookup")
                        .withString("code", orderEntity.couponCode).navigation()
                // Opens the same store screen as mOrderOrginOrder, with the same two extras.
                R.id.mOrderAgainDo ->
                    //再来一单
                    ARouter.getInstance().build("/app/storeinfo")
                        .withString("storeType", orderEntity.storeType)
                        .withInt("id", orderEntity.storeId).navigation()
            }
        }
    }

    override fun createPresenter(): IOrderPresenter? {
        return IOrderPresenter()
    }

    /**
     * Order counts are not used by this fragment.
     */
    override fun onResponseOrderNum(isSuccess: Boolean, response: ApiResponse<OrderNumBean>?) {

    }

    override fun onResponseOrder(
        isSuccess: Boolean,
        response: ApiResponse<ACommonBean<ArrayList<OrderEntity>>>?
    ) {
        // Load-more starts off and is switched on again only for a full page, so a failure or a
        // short page leaves it off.
        requireView().findViewById<SmartRefreshLayout>(R.id.mOrderSmart).setEnableLoadMore(false)
        // Page 1 replaces the list and later pages append to it.
        if (mPage == 1) {
            mOrderList = ArrayList()
        }
        if (isSuccess) {
            if (response != null && response.data != null) {
                if (response.data.rows != null) {
                    if (response.data.rows.size > 0) {
                        mOrderList!!.addAll(response.data.rows)
                        // A page of exactly 20 rows is taken as a sign that more may follow. For
                        // example, 20 rows on page 1 set mPage to 2 and turn load-more on, while 7
                        // rows leave mPage at 1 and load-more off.
                        if (response.data.rows.size == 20) {
                            mPage++
                            requireView().findViewById<SmartRefreshLayout>(R.id.mOrderSmart).setEnableLoadMore(true)
                        }
                    }
                }
            }
        }
        // The list is passed even after a failure, so a failed first page shows an empty list.
        mOrderAdapter!!.setNewData(mOrderList)
        mOrderAdapter!!.notifyDataSetChanged()
        // Both indicators are finished because this one callback serves both refresh and
        // load-more.
        requireView().findViewById<SmartRefreshLayout>(R.id.mOrderSmart).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.mOrderSmart).finishLoadMore()
    }

    /**
     * On failure the server's message is shown when it has one, otherwise a generic text.
     */
    override fun onResponseOrderCancle(isSuccess: Boolean, response: ApiResponse<String>?) {
        if (isSuccess) {
            mOrderList!!.removeAt(mPoisition!!)
            mOrderAdapter!!.setNewData(mOrderList)
            mOrderAdapter!!.notifyDataSetChanged()
        } else {
            if (response != null && !StringUtils.isEmpty(response.msg)) {
                ToastUtils.showShort(response.msg)
            } else {
                ToastUtils.showShort("提交失败")
            }
        }
    }
}
