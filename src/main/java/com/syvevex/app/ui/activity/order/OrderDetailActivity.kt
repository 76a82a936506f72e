/*
 * Shows one order's details and lets the user act on it. `onCreate` reads `orderId` and `price`
 * from the intent and asks the presenter for the order. The answer arrives in
 * `onResponseOrderDes`, which stores the store and product and fills the screen through
 * `orderStatu`, `productData` and `storeData`. The click handlers wired in `initListener` read
 * `orderId`, `price`, `store` and `productBeanx` only when clicked, so store-based actions need a
 * loaded response. Sticky pay and refund events trigger a reload, and a cancel request answers
 * through `onResponseOrderCancle`.
 */
package com.syvevex.app.ui.activity.order

import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.baidu.mapapi.model.LatLng
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientActivity
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.data.MyDataUtils
import com.syvevex.app.ui.data.StoreUtils
import com.syvevex.app.ui.dialog.IosPopupPhoneDialog
import com.syvevex.app.ui.event.ApplyRefundEvent
import com.syvevex.app.ui.event.PayEvent
import com.syvevex.app.ui.mvp.contract.IOrderDesContract
import com.syvevex.app.ui.mvp.model.OrderInfoBean
import com.syvevex.app.ui.mvp.model.ProductInfoBean
import com.syvevex.app.ui.mvp.model.StoreInfoEntity
import com.syvevex.app.ui.mvp.presenter.IOrderDesPresenter
import com.syvevex.app.utils.USpUtils
import com.syvevex.app.utils.map.CallMapBack
import com.syvevex.app.utils.map.OpenLocalMapUtil
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The two onResponse methods are this view's callbacks for the presenter's `requestOrder` and
 * `requestOrderCancel`.
 */
class OrderDetailActivity : BaseMvpJkxClientActivity<IOrderDesContract.View, IOrderDesPresenter>(),
    IOrderDesContract.View {

    @JvmField
    var orderId: Int = 0
    /**
     * Null until a successful response with a store arrives. The map, phone and detail handlers
     * check it first, and `onResponseOrderDes` replaces it on every reload.
     */
    internal var store: StoreInfoEntity.StoreBean? = null
    /**
     * Starts as the intent's price extra and is overwritten by `orderTotalMoney` in `orderStatu`.
     * The pay button forwards whatever value it holds at click time.
     */
    var price = 0.0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_order_detail)
        initView()
        initData()
        initListener()
        // The listeners read `orderId` only when clicked, so assigning it after `initListener`
        // still reaches them. A missing extra gives 0.
        orderId = intent.getIntExtra("orderId", 0)
        try {
            // A missing price extra gives 0.0, and the value is replaced once the order loads.
            price = intent.getDoubleExtra("price", 0.0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Starts the load, whose result comes back through `onResponseOrderDes`.
        mPresenter.requestOrder(orderId)

        // Both subscribers are sticky, so registering delivers at once any `PayEvent` or
        // `ApplyRefundEvent` already posted as sticky, which issues a further `requestOrder`.
        EventBus.getDefault().register(this)
    }

    /**
     * Only a PayEvent with paid true reloads the order. Any other value leaves the screen as
     * it is.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPayStatu(payEvent: PayEvent) {
        if (payEvent.paid) {
            // orderStatu only ever shows the pay row, so it is hidden before the paid order loads.
            findViewById<LinearLayout>(R.id.mOrderDoPay).visibility = View.GONE
            mPresenter.requestOrder(orderId)
        }
    }

    /**
     * `orderStatu` only makes rows visible, so the refund button and comment row are hidden before
     * the reload. The status that comes back then decides what shows again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onApplyRefund(applyRefundEvent: ApplyRefundEvent) {
        findViewById<TextView>(R.id.mOrderCancelTwo).visibility = View.GONE
        findViewById<LinearLayout>(R.id.mLlComment).visibility = View.GONE
        mPresenter.requestOrder(orderId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the register in `onCreate`, so EventBus stops delivering events to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Sets the title and a back button that finishes the activity.
     */
    private fun initView() {
        findViewById<QMUITopBarLayout>(R.id.topbar).setTitle("订单详情")
        findViewById<QMUITopBarLayout>(R.id.topbar).addLeftBackImageButton().setOnClickListener { finish() }
    }

    private fun initData() {

    }

    /**
     * Wires every click handler once. The handlers take `orderId`, `price`, `store` and
     * `productBeanx` at click time, not at wiring time.
     */
    private fun initListener() {
        findViewById<TextView>(R.id.mOrderCancel).setOnClickListener {
            // The dialog can't be dismissed outside its buttons. The negative button does nothing,
            // and the positive one sends the cancel request, which is answered in
            // `onResponseOrderCancle`.
            IosPopupPhoneDialog(this@OrderDetailActivity)
                .setTitle("提示")
                .setDialogCancelable(false)
                .setMessage("是否取消订单？")
                .setNegativeButton("取消") { }
                .setPositiveButton("确定",
                    View.OnClickListener { mPresenter.requestOrderCancel(orderId) }).show()
        }

        // `orderStatu` shows this button for `WAIT_RECEIVING`. Like `mOrderRefundPay` below, it
        // opens the refund application for this order.
        findViewById<TextView>(R.id.mOrderCancelTwo).setOnClickListener {
            ARouter.getInstance()
                .build("/app/orderapplyrefund")
                .withInt("orderId", orderId)
                .navigation()
        }
        // Passes the code text currently displayed, which `orderStatu` sets from `couponCode`.
        // Before a load, it is whatever the layout holds.
        findViewById<LinearLayout>(R.id.oOrderCodeLook).setOnClickListener {
            ARouter.getInstance().build("/app/orderlookup")
                .withString("code", findViewById<TextView>(R.id.mOrderQrCodeNum).text.toString())
                .navigation()
        }
        // Sends `price` as it stands, which is the server's `orderTotalMoney` once an order has
        // loaded.
        findViewById<TextView>(R.id.mOrderNowPay).setOnClickListener {
            ARouter.getInstance().build("/app/orderpay")
                .withInt("orderId", orderId).withDouble("price", price)
                .navigation()

        }
        // Toggles the info text. While `isdownmore` is false, a click expands it and shows the
        // collapse label and up arrow, then flips the flag. The next click restores one line, the
        // more label and the down arrow.
        findViewById<LinearLayout>(R.id.mSpImgGmMore).setOnClickListener {
            if (isdownmore) {
                findViewById<TextView>(R.id.mInfoTxt).maxLines = 1
                findViewById<TextView>(R.id.mInfoTxt).isSingleLine = true
                findViewById<TextView>(R.id.mSpImgGmDesTv).text = "更多"
                findViewById<ImageView>(R.id.mSpImgGmDesImg).setImageResource(R.mipmap.ic_d)
            } else {
                findViewById<TextView>(R.id.mSpImgGmDesTv).text = "收起"
                // Clearing `ellipsize` together with turning single-line off lets the full text
                // wrap.
                findViewById<TextView>(R.id.mInfoTxt).ellipsize = null
                findViewById<TextView>(R.id.mInfoTxt).isSingleLine = false
                findViewById<ImageView>(R.id.mSpImgGmDesImg).setImageResource(R.mipmap.ic_u)
            }
            isdownmore = !isdownmore
        }
        // Matches the starting collapsed state, where `isdownmore` is false.
        findViewById<ImageView>(R.id.mSpImgGmDesImg).setImageResource(R.mipmap.ic_d)
        findViewById<TextView>(R.id.mOrderRefundPay).setOnClickListener {
            ARouter.getInstance()
                .build("/app/orderapplyrefund")
                .withInt("orderId", orderId)
                .navigation()
        }

        // `orderStatu` shows this row for `WAIT_REFUND`, and it opens the refund progress page.
        findViewById<RelativeLayout>(R.id.mOrderRefundStatu).setOnClickListener {
            ARouter.getInstance()
                .build("/app/refundprogress")
                .withInt("orderId", orderId)
                .navigation()
        }

        //地图
        findViewById<LinearLayout>(R.id.mOrderShopAddressMap).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                // The route runs from the saved user location to the store coordinates. Nothing
                // opens before onResponseOrderDes has set store, or without coordinates.
                if (store == null) return
                val latLon = USpUtils.getInstance().getLatLon()
                val from = LatLng(
                    latLon.lat?.toDoubleOrNull() ?: return,
                    latLon.lon?.toDoubleOrNull() ?: return
                )

                val to = LatLng(
                    store!!.latitude?.toDoubleOrNull() ?: return,
                    store!!.longitude?.toDoubleOrNull() ?: return
                )
                // The store address is passed along with both points. The callback's `onSucc` is
                // empty, so no follow-up runs on this screen.
                OpenLocalMapUtil.isOpenOthers(
                    this@OrderDetailActivity,
                    from,
                    to,
                    store!!.address,
                    object : CallMapBack {
                        override fun onSucc() {}
                    })

            }
        })
        // `orderStatu` reveals the comment row for `WAIT_COMMENT`.
        findViewById<TextView>(R.id.mOrderComment1).setOnClickListener {
            ARouter.getInstance().build("/app/ordercommet")
                .withInt("orderId", orderId)
                .navigation()
        }

        // `orderStatu` reveals this for `ACCOMPLISH`. It opens the store page by store type and
        // id.
        findViewById<TextView>(R.id.mOrderAgainParpre).setOnClickListener {
            ARouter.getInstance().build("/app/storeinfo")
                .withString("storeType", store!!.type)
                .withInt("id", store!!.id)
                .navigation()
        }
        // Same store-page target as `mOrderAgainParpre`.
        findViewById<TextView>(R.id.mOrderAgainParpre1).setOnClickListener {
            ARouter.getInstance().build("/app/storeinfo")
                .withString("storeType", store!!.type)
                .withInt("id", store!!.id)
                .navigation()
        }

        // Lists the store's phone numbers in a draggable bottom sheet with a cancel button, and
        // only after `store` is loaded.
        findViewById<LinearLayout>(R.id.mOrderShopTelLl).setOnClickListener {
            if (store == null) return@setOnClickListener
            val builder = QMUIBottomSheet.BottomListSheetBuilder(this@OrderDetailActivity)
            builder.setGravityCenter(false)
                .setAddCancelBtn(true)
                .setAllowDrag(true)
                .setNeedRightMark(false)
                .setOnSheetItemClickListener(object : QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener {
                    override fun onClick(
                        dialog: QMUIBottomSheet,
                        itemView: View,
                        position: Int,
                        tag: String
                    ) {
                        dialog.dismiss()
                        // `ACTION_DIAL` opens the dialer with the clicked item's tag as the
                        // number, without placing the call.
                        val intent = Intent(Intent.ACTION_DIAL)
                        val data = Uri.parse("tel:$tag")
                        intent.setData(data)
                        startActivity(intent)
                    }
                })
            // If `StoreUtils.getMobils` yields a non-empty list, each entry becomes an item.
            // Otherwise the raw `serviceMobile` string is the single item.
            val mobiles = StoreUtils.getMobils(store!!.serviceMobile)
            if (mobiles != null && mobiles.isNotEmpty()) {
                for (i in mobiles.indices) {
                    builder.addItem(mobiles[i])
                }
            } else {
                builder.addItem(store!!.serviceMobile)

            }
            builder.build().show()
        }
        //详情
        findViewById<LinearLayout>(R.id.mOrderShopDes).setOnClickListener {
            // Opens the store page only once `store` is loaded.
            if (store != null) {
                ARouter.getInstance().build("/app/storeinfo")
                    .withString("storeType", store!!.type)
                    .withInt("id", store!!.id)
                    .navigation()
            }
        }
        findViewById<LinearLayout>(R.id.mOrderShopDesT).setOnClickListener {
            // There are three targets. A non-hotel store with a product opens the product page. A
            // hotel with a product opens the store page on that room. With no product, the plain
            // store page opens. Nothing opens before store is loaded.
            if (store == null) return@setOnClickListener
            if (productBeanx != null && store != null && store!!.type != "HOTEL") {
                ARouter.getInstance().build("/app/pubpre")
                    .withInt("id", productBeanx!!.id)
                    .withString("storeType", store!!.type)
                    .navigation()
            } else if (productBeanx != null) {
                ARouter.getInstance().build("/app/storeinfo")
                    .withInt("id", store!!.id)
                    .withString("storeType", store!!.type)
                    .withBoolean("hotel_pro", true)
                    .withInt("proid", productBeanx!!.roomId)
                    .navigation()
            } else {
                ARouter.getInstance().build("/app/storeinfo")
                    .withInt("id", store!!.id)
                    .withString("storeType", store!!.type)
                    .navigation()
            }
        }
    }

    /**
     * False means collapsed, showing one line and the down arrow.
     */
    private var isdownmore = false

    /**
     * Returns a new `IOrderDesPresenter`. `mPresenter`, which this class calls, is not declared
     * here.
     */
    override fun createPresenter(): IOrderDesPresenter {
        return IOrderDesPresenter()
    }

    /**
     * Does nothing on failure or when `data` or its payload is null. Otherwise it stores product
     * and store first, because the click handlers read them. Then it fills guests, order status,
     * product and store in that order, and later steps overwrite some product text.
     */
    override fun onResponseOrderDes(isSuccess: Boolean, data: ApiResponse<OrderInfoBean>?) {
        if (isSuccess && data != null) {

            val bean = data.data
            if (bean != null) {
                productBeanx = bean.product
                val orderBean = bean.order
                store = bean.store

                val storeBean = bean.store

                val orSpaPubBean = bean.orSpaPub
                // Names are joined with commas and the trailing comma is dropped. For example,
                // rooms for A and B build "A,B," and show "A,B". The size check keeps `substring`
                // from getting a negative end.
                if (bean.roomUsers != null && bean.roomUsers.size > 0) {
                    var name = "";
                    for (roomBean in bean.roomUsers) {
                        name += roomBean.name + ",";
                    }
                    findViewById<TextView>(R.id.mOrderShopPeople).text = name.substring(0, name.length - 1)
                }
                if (orderBean != null) {
                    orderStatu(orderBean)
                }
                // Product runs before store, so the store branch below can overwrite
                // `mOrderShopDownTime` and `mOrderShopNameT`.
                if (productBeanx != null) {
                    productData(productBeanx!!)
                }
                if (storeBean != null) {
                    storeData(storeBean)
                    // For a non-hotel store, the reservation time and contact mobile come from
                    // `orSpaPub`, and the guest and hotel rows are hidden. For a hotel, the
                    // contact mobile and room name come from the product.
                    if (storeBean.type != "HOTEL") {
                        findViewById<TextView>(R.id.mOrderShopDownTime).text = "预定时间：" + orSpaPubBean.reservationTime
                        findViewById<RelativeLayout>(R.id.mRzPeopleLl).visibility = View.GONE
                        findViewById<TextView>(R.id.mOrderShopPeopleTel).text = orSpaPubBean.mobile
                        findViewById<RelativeLayout>(R.id.preStoreLl).visibility = View.GONE

                    } else {
                        findViewById<TextView>(R.id.mOrderShopPeopleTel).text = productBeanx!!.mobile
                        findViewById<TextView>(R.id.mOrderShopNameT).text = productBeanx!!.roomName
                    }
                }
            }
        }
    }


    /**
     * On success, a dialog that closes only through its button finishes the activity. On failure,
     * it toasts the server `msg`, or a generic failure text when `data` or `msg` is missing.
     */
    override fun onResponseOrderCancle(isSuccess: Boolean, data: ApiResponse<String>?) {
        if (isSuccess) {
            IosPopupPhoneDialog(this@OrderDetailActivity)
                .setTitle("提示")
                .setDialogCancelable(false)
                .setMessage("订单取消成功，立即返回")
                .setPositiveButton("确定"
                ) { finish() }.show()
        } else {
            if (data != null && !StringUtils.isEmpty(data.msg)) {
                ToastUtils.showShort(data.msg)
            } else {
                ToastUtils.showShort("提交失败")
            }
        }
    }

    /**
     * Replaced, possibly with null, on each successful load. `mOrderShopDesT` uses it to pick its
     * target.
     */
    private var productBeanx: ProductInfoBean.ProductBean? = null
    /**
     * 商铺信息
     */
    private fun storeData(storeBean: StoreInfoEntity.StoreBean) {

        // `HOTEL` hides the validity row, while `SPA` and `RESTS` hide the time line. Other types
        // keep both.
        if (storeBean.type == "HOTEL") {
            findViewById<LinearLayout>(R.id.mVTime).visibility = View.GONE
        }
        if (storeBean.type == "SPA" || storeBean.type == "RESTS") {
            findViewById<TextView>(R.id.mOrderShopDownTime).visibility = View.GONE
        }
        // For example, `periodOfValidity` 30 reads "·购买后30天内有效".
        findViewById<TextView>(R.id.mSpVtime).text =
            "·购买后" + storeBean.periodOfValidity + "天内有效"
        findViewById<TextView>(R.id.mSpGzTx).text = storeBean.restsInfoText
        findViewById<TextView>(R.id.mOrderShopName).text = storeBean.name
        // The header is the label from `StoreUtils.storeTypeT` plus a details suffix.
        findViewById<TextView>(R.id.morderStxt).text = StoreUtils.storeTypeT(storeBean.type) + "详情"
        findViewById<TextView>(R.id.mOrderShopAddress).text = storeBean.address
        findViewById<TextView>(R.id.mOrderShopTel).text = storeBean.serviceMobile

        // Hotels title the section as room details, and other types as plain details.
        if (storeBean.type == "HOTEL") {
            findViewById<TextView>(R.id.mHotelName).text = "房间详情"
        } else {
            findViewById<TextView>(R.id.mHotelName).text = "详情"
        }

    }

    /**
     * 产品信息
     */
    private fun productData(productBean: ProductInfoBean.ProductBean) {
        // Sets the name and time range, which `onResponseOrderDes` may then replace depending on
        // store type. For example, `startTime` "09" and `endTime` "18" show "09~18".
        findViewById<TextView>(R.id.mOrderShopNameT).text = productBean.productName
        findViewById<TextView>(R.id.mOrderShopDownTime).text =
            productBean.startTime + "~" + productBean.endTime
        // Appends the hour character to the estimated arrival time.
        findViewById<TextView>(R.id.mOrderShopTimeDo).text =
            productBean.estimatedTimeOfArrival + "点"
        // `isUnsubscribe` 1 means free cancellation, with the `unsubscribe` text in parentheses
        // when present. 2 means no cancellation, and any other value leaves `mOrderTd` as it is.
        if (productBean.isUnsubscribe == 1) {
            if (!StringUtils.isEmpty(productBean.unsubscribe)) {
                findViewById<TextView>(R.id.mOrderTd).text =
                    "免费退订(" + productBean.unsubscribe + ")"
            } else {
                findViewById<TextView>(R.id.mOrderTd).text = "免费退订"
            }
        } else if (productBean.isUnsubscribe == 2) {
            findViewById<TextView>(R.id.mOrderTd).text = "不可退订"
        }

    }

    /**
     * 订单信息
     */

    private fun orderStatu(orderBean: OrderInfoBean.OrderBean) {
        // `orderTotalMoney` fills the total and the pay button and becomes `price`, so the pay
        // route gets the server amount. For example, 88.0 shows "¥88.0" and "去支付¥88.0".
        findViewById<TextView>(R.id.mOrderLinePayNum).text = "¥" + orderBean.orderTotalMoney
        findViewById<TextView>(R.id.mOrderNowPay).text = "去支付¥" + orderBean.orderTotalMoney
        price = orderBean.orderTotalMoney
        findViewById<TextView>(R.id.mQrcode2).text = orderBean.couponCode
        // Assigning `flags` replaces the paint's whole flag set with strike-through alone.
        findViewById<TextView>(R.id.mQrcode2).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        findViewById<TextView>(R.id.mOrderQrCodeNum).text = orderBean.couponCode


        // The status picks the banner text and reveals rows, and no branch hides any row. An empty
        // or unknown status leaves the banner as the layout has it.
        val status = orderBean.status
        if (!StringUtils.isEmpty(status)) {
            when (status) {
                "WAIT_RECEIVING" -> {
                    findViewById<TextView>(R.id.mOrderStatuTv).text = "待接单"
                    findViewById<TextView>(R.id.mOrderStatuTips).text = "请耐心等待商家接单"
                    findViewById<TextView>(R.id.mOrderCancelTwo).visibility = View.VISIBLE
                }
                "WAIT_USE" -> {
                    findViewById<LinearLayout>(R.id.mOrderBuy).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.mOrderStatuTv).text = "预订成功"
                    findViewById<TextView>(R.id.mOrderStatuTips).text = "订单已预订成功，请在有效期内使用"
                    findViewById<LinearLayout>(R.id.mOrderQrcodeLl).visibility = View.VISIBLE
                    // `MyDataUtils` renders `couponCode` into the QR image and the second image
                    // with the sizes passed.
                    MyDataUtils.qrBitmap(
                        orderBean.couponCode,
                        findViewById<ImageView>(R.id.mOrderQrCodeImg),
                        100
                    )
                    MyDataUtils.brBitmap(
                        orderBean.couponCode,
                        findViewById<ImageView>(R.id.mOrderQrCodeImgTwo),
                        120,
                        30
                    )
                }
                "WAIT_COMMENT" -> {
                    findViewById<TextView>(R.id.mOrderStatuTv).text = "订单已完成"
                    findViewById<TextView>(R.id.mOrderStatuTips)
                        .text = "订单已完成，重新预定可点击“再次预定”"
                    findViewById<LinearLayout>(R.id.mLlComment).visibility = View.VISIBLE

                }
                "WAIT_REFUND" -> {
                    findViewById<TextView>(R.id.mOrderStatuTv).text = "订单已申请退款"
                    findViewById<TextView>(R.id.mOrderStatuTips)
                        .text = "请耐心等待商家处理结果，款额将原路退换"
                    findViewById<RelativeLayout>(R.id.mOrderRefundStatu).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.mOrderTd).text = "免费退订"
                }
                "ACCOMPLISH" -> {
                    findViewById<TextView>(R.id.mOrderStatuTv).text = "订单已完成"
                    findViewById<TextView>(R.id.mOrderStatuTips)
                        .text = "订单已完成，重新预定可点击“再次预定”"
                    findViewById<TextView>(R.id.mOrderAgainParpre).visibility = View.VISIBLE
                }
                "CANCELED" -> {
                    findViewById<TextView>(R.id.mOrderStatuTv).text = "订单已取消"
                    findViewById<TextView>(R.id.mOrderStatuTips)
                        .text = "订单已取消，期待您的下次光临"
                    // A non-empty `refundTime` marks a merchant cancellation and replaces the tip
                    // with a refund notice.
                    if (!StringUtils.isEmpty(orderBean.refundTime)) {
                        findViewById<TextView>(R.id.mOrderStatuTips)
                            .text = "商家已取消，款额将原路退回"
                    }
                }
                "ALREADY_REFUND" -> {
                    // Refunded orders get a green banner with white text, and the amount row is
                    // relabelled as the refund amount.
                    findViewById<LinearLayout>(R.id.mOrderStatuLl).setBackgroundResource(R.color.g_green)
                    findViewById<TextView>(R.id.mOrderStatuTv).setTextColor(resources.getColor(R.color.white))
                    findViewById<TextView>(R.id.mOrderStatuTips).setTextColor(resources.getColor(R.color.white))
                    findViewById<TextView>(R.id.mOrderTd).text = "免费退订"
                    findViewById<TextView>(R.id.mOrderPayx).text = "退款金额"
                    findViewById<TextView>(R.id.mOrderStatuTv).text = "订单已退款"
                    findViewById<TextView>(R.id.mOrderTd).text = "免费退订"
                    findViewById<TextView>(R.id.mOrderStatuTips).text = "订单已退款，款额已原路返还"

                }
                "REFUSE_REFUND" -> {
                    // Refused refunds get a red banner with white text and a fixed reason.
                    findViewById<TextView>(R.id.mOrderStatuTv).text = "订单退款失败"
                    findViewById<TextView>(R.id.mOrderStatuTips).setText("失败原因：该订单不支持退款")
                    findViewById<TextView>(R.id.mOrderStatuTv).setTextColor(resources.getColor(R.color.white))
                    findViewById<TextView>(R.id.mOrderStatuTips).setTextColor(resources.getColor(R.color.white))
                    findViewById<LinearLayout>(R.id.mOrderStatuLl).setBackgroundResource(R.color.g_red_4)
                }
                "UNPAID" -> {
                    findViewById<TextView>(R.id.mOrderStatuTv).text = "订单待支付"
                    findViewById<TextView>(R.id.mOrderStatuTips).text = "订单超时后，将自动取消"
                    // Only `UNPAID` reveals the pay row.
                    findViewById<LinearLayout>(R.id.mOrderDoPay).visibility = View.VISIBLE
                }
                else -> {
                }
            }
        }

        // The order number and creation time are set for every status, including an empty or
        // unknown one.
        findViewById<TextView>(R.id.mOrderNum).text = orderBean.orderNo
        findViewById<TextView>(R.id.mOrderDoTime).text = orderBean.createTime

    }


}
