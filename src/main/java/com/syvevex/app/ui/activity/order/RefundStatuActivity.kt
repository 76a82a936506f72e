/*
 * Shows the refund progress of one order. initView reads the order id from the launching intent
 * and asks the presenter for that order. The answer is handled in onResponseOrderDes, which keeps
 * the product and store in fields and then fills the screen through orderStatu, productData and
 * storeData, in that order. orderStatu chooses the header colours, titles and refund timeline rows
 * from the order status, appending rows to the list the adapter shows. Every click listener
 * returns early until that response has set store.
 */
package com.syvevex.app.ui.activity.order

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.baidu.mapapi.model.LatLng
import com.blankj.utilcode.util.StringUtils
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientActivity
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.adapter.RefundSuccessAdapter
import com.syvevex.app.ui.data.StoreUtils
import com.syvevex.app.ui.mvp.contract.IOrderDesContract
import com.syvevex.app.ui.mvp.model.CommonEntity
import com.syvevex.app.ui.mvp.model.OrderInfoBean
import com.syvevex.app.ui.mvp.model.ProductInfoBean
import com.syvevex.app.ui.mvp.model.StoreInfoEntity
import com.syvevex.app.ui.mvp.presenter.IOrderDesPresenter
import com.syvevex.app.utils.USpUtils
import com.syvevex.app.utils.map.CallMapBack
import com.syvevex.app.utils.map.OpenLocalMapUtil
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import kotlinx.android.synthetic.main.activity_refund_success.*

class RefundStatuActivity: BaseMvpJkxClientActivity<IOrderDesContract.View,IOrderDesPresenter>(), IOrderDesContract.View {
    // Timeline rows for the refund. initData creates the list and binds it to mReAdapter, and
    // orderStatu appends to this same list object before resubmitting it.
    private var mReList: ArrayList<CommonEntity>?=null
    private var mReAdapter: RefundSuccessAdapter?=null
    // Product from the latest order response. orderStatu and failMoney read isUnsubscribe from it,
    // and the product click reads id and roomId from it.
    private var productBeanx: ProductInfoBean.ProductBean? = null
    // Within this class, only onResponseOrderDes sets this. It stays null until then, which is the
    // first thing each click listener checks.
    internal var store: StoreInfoEntity.StoreBean? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refund_success)
        initView()
        initData()
        initListener()
    }
    // Kept as a plain field so the generated ARouter injector can assign it directly.
    @JvmField
     var orderId:Int=0
    private fun initView() {
        topbar.setTitle("退款")
        topbar.addLeftBackImageButton().setOnClickListener({finish()})
        // Reads the same "orderId" extra again, with 0 as the default, so the id is set even if no
        // injection ran.
        orderId = intent.getIntExtra("orderId",0)
        // The order data comes back through the view callback onResponseOrderDes.
        mPresenter.requestOrder(orderId)
    }
    private fun initData() {
        mReList= ArrayList()
        mReAdapter=RefundSuccessAdapter()
        mRefundSuccessRecycle.layoutManager=LinearLayoutManager(this)
        mRefundSuccessRecycle.adapter=mReAdapter
        // Binds the list while it is still empty, so the timeline shows nothing until orderStatu
        // adds rows.
        mReAdapter!!.setNewData(mReList)
    }
    private fun initListener() {
        mOrderShopAddressMap.setOnClickListener {
            if (store == null) return@setOnClickListener
            val latLon = USpUtils.getInstance().latLon
            val lng= LatLng(latLon.lat?.toDoubleOrNull() ?: return@setOnClickListener,latLon.lon?.toDoubleOrNull() ?: return@setOnClickListener)
            // The saved user position is the start point and the store is the destination. Nothing
            // opens before onResponseOrderDes has set store, or without coordinates.
            OpenLocalMapUtil.isOpenOthers(this,lng, LatLng(store!!.latitude?.toDoubleOrNull() ?: return@setOnClickListener, store!!.longitude?.toDoubleOrNull() ?: return@setOnClickListener), store!!.address, object :CallMapBack{
                override fun onSucc() {
                }
            })
        }
        mOrderShopTelLl.setOnClickListener {
            if (store == null) return@setOnClickListener
            // Tapping a number dismisses the sheet and opens the dialer prefilled with the item's
            // tag. ACTION_DIAL does not place the call itself.
            var dialog = QMUIBottomSheet.BottomListSheetBuilder(this)
            dialog.setGravityCenter(false)
                    .setAddCancelBtn(true)
                    .setAllowDrag(true)
                    .setNeedRightMark(false)
                    .setOnSheetItemClickListener(QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener { dialog, itemView, position, tag ->
                        dialog.dismiss()
                        val intent = Intent(
                                Intent.ACTION_DIAL)
                        // For example, the tag 123456 becomes the URI "tel:123456".
                        val data = Uri.parse("tel:$tag")
                        intent.data = data
                        startActivity(intent)
                    })
            // When getMobils yields null or an empty list, the whole serviceMobile string is
            // offered as the only item.
            val mobils = StoreUtils.getMobils(store!!.serviceMobile)
            if(mobils!=null && mobils.size>0){
                for (mobil in mobils){
                    dialog
                            .addItem(mobil)
                }
            }else{
                dialog.addItem(store!!.serviceMobile)
            }
            dialog.build().show()
        }
        mOrderShopDes.setOnClickListener {
            if(store!=null){
                ARouter.getInstance().build("/app/storeinfo")
                        .withString("storeType",store!!.type)
                        .withInt("id", store!!.id)
                        .navigation()
            }
        }
        mOrderShopDesT.setOnClickListener {
            // A non-hotel store with a product opens the product page. A hotel with a product
            // opens the store page with the room preselected through "proid". With no product, the
            // plain store page opens. Nothing opens before store is loaded.
            if (store == null) return@setOnClickListener
            // Example: type "SPA" with a product goes to /app/pubpre with the product id. Type
            // "HOTEL" with roomId 5 goes to /app/storeinfo with proid 5.
            if (productBeanx != null&&store!=null&&(store!!.type!="HOTEL")) {
                ARouter.getInstance().build("/app/pubpre")
                        .withInt("id", productBeanx!!.id)
                        .withString("storeType", store!!.type)
                        .navigation()
            } else if (productBeanx != null) {
                ARouter.getInstance().build("/app/storeinfo")
                        .withInt("id", store!!.id)
                        .withString("storeType", store!!.type)
                        .withBoolean("hotel_pro",true)
                        .withInt("proid", productBeanx!!.roomId)
                        .navigation()
            }  else {
                ARouter.getInstance().build("/app/storeinfo")
                        .withInt("id", store!!.id)
                        .withString("storeType", store!!.type)
                        .navigation()
            }

        }
    }
    override fun createPresenter(): IOrderDesPresenter {
        return IOrderDesPresenter()
    }

    override fun onResponseOrderCancle(isSuccess: Boolean, res: ApiResponse<String>?) {
    }

    // A failed or empty response changes nothing. Both fields are set before orderStatu runs,
    // because orderStatu and failMoney dereference productBeanx.
    override fun onResponseOrderDes(isSuccess: Boolean, res: ApiResponse<OrderInfoBean>?) {
        if(isSuccess&&res!=null){
            res.data?.apply {
                val productBean = this.product
                val orderBean = this.order
                val storeBean = this.store
                productBeanx = productBean
                // Inside apply, a bare store would refer to the response's store, so the
                // activity's field needs the qualified receiver.
                this@RefundStatuActivity.store = this.store
                val roomUserRespVo =this.roomUsers
                // Guest names are shown only when there is at least one room user. This also keeps
                // the substring below from running on an empty string.
                if(roomUserRespVo!=null && roomUserRespVo.size>0){
                    var peopelName=""
                    for(room in roomUserRespVo){
                        peopelName+=room.name+","
                    }
                    // Drops the trailing comma. For example, guests A and B build "A,B," and
                    // display as "A,B".
                    val realNames =peopelName.substring(0,peopelName.length-1)
                    mOrderShopPeople.text=realNames
                }
                // The order of the calls matters because later steps overwrite earlier text.
                // productData sets mOrderTd the same way orderStatu does, and the branch below
                // replaces the time and, for hotels, the product name.
                if(orderBean!=null){
                    orderStatu(orderBean)
                }
                if(productBean!=null) {
                    productData(productBean)
                }
                if(storeBean!=null){
                    storeData(storeBean)
                    // this.store is the response's store, the same object as storeBean. Non-hotel
                    // orders take the reservation time and contact mobile from orSpaPub and hide
                    // the guest and pre-store sections. Hotel orders take the mobile and room name
                    // from the product instead.
                    if(this.store.type!="HOTEL") {
                        val orSpaPub = this.orSpaPub
                        mOrderShopDownTime.text = "预定时间：" + orSpaPub!!.reservationTime
                        //游泳馆 水疗馆 餐厅不显示 人员信息
                        mRzPeopleLl.visibility = View.GONE
                        mOrderShopPeopleTel.text = orSpaPub.mobile
                        preStoreLl.visibility=View.GONE
                    }else{//酒店房間


                            mOrderShopPeopleTel.text=productBean!!.mobile
                            mOrderShopNameT.text=productBean.roomName
                    }
                }
            }

        }
    }
    // Both amount fields show the order total after a yuan sign, so 128.00 becomes "¥128.00". Only
    // "WX" and "ZFB" set an account label; any other payType leaves that text as laid out.
    private fun orderStatu(orderBean: OrderInfoBean.OrderBean) {
        val status=orderBean.status
        mOrderLinePayNum.text="¥"+orderBean.orderTotalMoney
        mRufundSPrice.text="¥"+orderBean.orderTotalMoney
        if(orderBean.payType=="WX"){
            mRufundAccount.text="微信支付账户"
        }else if(orderBean.payType=="ZFB"){
            mRufundAccount.text="支付宝支付账户"
        }
        // A null or empty status leaves the header and timeline untouched.
        if(!StringUtils.isEmpty(status)){
            if(status!=null) {
                // "WAIT_REFUND" shows a green pending header with one timeline row.
                // "ALREADY_REFUND" shows three rows. "REFUSE_REFUND" and "WAIT_USE" both show the
                // refund-failed screen, and any other status changes nothing here.
                when (status) {
                    "WAIT_REFUND" //申请退款
                    -> {
                        mOrderStatuLl.setBackgroundResource(R.color.g_green)
                        mOrderStatuTv.setTextColor(resources.getColor(R.color.white))
                        mOrderStatuTips.setTextColor(resources.getColor(R.color.white))
                        mOrderStatuTv.setText("订单已申请退款")
                        mOrderStatuTips.setText("请耐心等待商家处理结果，款额将原路退换")
                        topbar.setTitle("审核中")
                        mOrderLinePayRel.visibility=View.VISIBLE
                        mOrderReturnNoRel.visibility=View.VISIBLE
                        refundsunce.visibility=View.GONE
                        val eW=CommonEntity()
                        eW.title="退款申请已提交"
                        eW.name="您的退款申请已提交"
                        eW.value=orderBean.refundTime
                        // Rows are appended rather than replaced, so each call that reaches this
                        // branch adds one more row.
                        mReList!!.add(eW)
                        mReAdapter!!.setNewData(mReList)
                        mReAdapter!!.notifyDataSetChanged()
                        mOrderOrderLlDes.visibility=View.VISIBLE
                        // isUnsubscribe 1 and 2 map to the two cancellation texts. Any other value
                        // leaves mOrderTd unchanged.
                        if(productBeanx!!.isUnsubscribe==1){
                            mOrderTd.setText("免费退订")
                        }else if(productBeanx!!.isUnsubscribe==2){
                            mOrderTd.setText("不可退订")
                        }
                    }
                    "ALREADY_REFUND" //已退款
                    -> {
                        mOrderStatuLl.setBackgroundResource(R.color.g_green)
                        mOrderStatuTv.setTextColor(resources.getColor(R.color.white))
                        mOrderStatuTips.setTextColor(resources.getColor(R.color.white))
                        mOrderStatuTv.setText("订单已退款")
                        mOrderStatuTips.setText("订单已退款，款额已原路返还")
                        topbar.setTitle("退款成功")
                        mOrderPayx.text="退款金额"
                        val sW=CommonEntity()
                        sW.title="退款申请已提交"
                        sW.name="您的退款申请已提交"
                        sW.value=orderBean.refundTime
                        mReList!!.add(sW)
                        val rD=CommonEntity()
                        rD.title="退款处理完成"
                        // Any payType other than "ZFB", null included, gets the same wallet name
                        // as "WX".
                        val clint = if (orderBean.payType == "ZFB") "支付宝" else "微信"
                        rD.name="您的退款处理完成，退回至${clint}支付账户"
                        rD.value = orderBean.disposeRefundTime
                        mReList!!.add(rD)
                        val stW=CommonEntity()
                        stW.title="退款成功"
                        // The amount and the account are wrapped in font tags that colour them
                        // #33C870, so this row's text is markup rather than plain text.
                        stW.name="已将：<font color= '#33C870'>${orderBean.orderTotalMoney}</font>  元入账至您的 <font color= '#33C870'>${clint}账户内</font> 。您可以打开$clint" +
                                "，依次点击 </font>  我的→账单 <font color= '#33C870'>　核实　如有疑问请拨打客服　</font>  95188<font color= '#33C870'>查询"
                        // Each of the three rows carries its own time field: refundTime,
                        // disposeRefundTime and storeDisposeRefundTime.
                        stW.value =orderBean.storeDisposeRefundTime
                        mReList!!.add(stW)
                        mReAdapter!!.setNewData(mReList)
                        mReAdapter!!.notifyDataSetChanged()
                        mOrderMsgLl.visibility=View.VISIBLE

                    }
                    ("REFUSE_REFUND"),
                    "WAIT_USE"-> {
                        failMoney(orderBean)
                    }
                    else->{
                    }
                }
            }
        }
    }

    // Shows a red header with the refusal reason from disableMsg. A null disableMsg appears as the
    // text "null" through the string template. The message and success sections are hidden.
    private fun failMoney(orderBean: OrderInfoBean.OrderBean) {
        mOrderPayx.text = "退款金额"
        mOrderStatuTv.setText("订单退款失败")
        mOrderStatuTips.setText("失败原因：${orderBean.disableMsg}")
        mOrderStatuTv.setTextColor(resources.getColor(R.color.white))
        mOrderStatuTips.setTextColor(resources.getColor(R.color.white))
        mOrderStatuLl.setBackgroundResource(R.color.g_red_4)
        topbar.setTitle("退款失败")
        mOrderOrderLlDes.visibility = View.VISIBLE
        when {
            productBeanx!!.isUnsubscribe == 1 -> mOrderTd.setText("免费退订")
            productBeanx!!.isUnsubscribe == 2 -> mOrderTd.setText("不可退订")
        }
        mOrderMsgLl.visibility = View.GONE
        refundsunce.visibility = View.GONE
    }

    private fun storeData(storeBean: StoreInfoEntity.StoreBean) {
        // Only "SPA" and "RESTS" hide the time row. The reservation-time text is still written for
        // them later, but it stays invisible.
        if(storeBean.type=="SPA" || storeBean.type=="RESTS"){
            mOrderShopDownTime.visibility=View.GONE
        }
        mOrderShopName.text = storeBean.name
        // The display name that storeTypeT gives for the store type is followed by the word for
        // details.
        val storeType = StoreUtils.storeTypeT(storeBean.type)
        morderStxt.text=storeType+"详情"
        mOrderShopAddress.text = storeBean.address
        mOrderShopTel.text = storeBean.serviceMobile
        // Hotels label the section as room details. Every other type gets the plain details label.
        if(storeBean.type=="HOTEL"){
            mHotelName.text="房间详情"
        }else{
            mHotelName.text="详情"
        }
    }
    private fun productData(productBean: ProductInfoBean.ProductBean) {
        mOrderShopNameT.text = productBean.productName
        // Joins the two times with a tilde. For example, "14:00" and "12:00" give "14:00~12:00".
        mOrderShopDownTime.text =
                productBean.startTime + "~" + productBean.endTime
        // Adds the hour suffix to the arrival value, so "18" is shown as "18点".
        mOrderShopTimeDo.text = productBean.estimatedTimeOfArrival + "点"
        if (productBean.isUnsubscribe == 1) {
        mOrderTd.setText("免费退订")
        } else if (productBean.isUnsubscribe == 2) {
            mOrderTd.setText("不可退订")
        }
    }
}
