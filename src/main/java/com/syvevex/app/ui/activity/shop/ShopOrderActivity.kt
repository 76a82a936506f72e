/*
 * Runs an order-confirmation screen for one product, from loading the product through choosing a
 * quantity to submitting the order. initView takes the id, storeType and reservationTime from the
 * intent, and onCreate passes them to the presenter's product request. onResponseStoreProInfo then
 * fills the labels and stores price, productId and, for PUB, minNum. The quantity buttons, the
 * quantity text watcher and the submit button all read those fields. Submitting goes through the
 * presenter, and onResponseOrderSub either opens the payment route or shows an error toast.
 */
package com.syvevex.app.ui.activity.shop

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientActivity
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.mvp.contract.IStoreInfoProContract
import com.syvevex.app.ui.mvp.model.OrderSubEntity
import com.syvevex.app.ui.mvp.model.ProductInfoBean
import com.syvevex.app.ui.mvp.presenter.IStoreInfoProPresenter
import com.syvevex.app.ui.data.MyDataUtils
import com.syvevex.app.utils.TimeUtil
import com.syvevex.app.utils.TimeUtils
import com.syvevex.app.utils.USpUtils
import kotlinx.android.synthetic.main.activity_shop_order.*

class ShopOrderActivity : BaseMvpJkxClientActivity<IStoreInfoProContract.View, IStoreInfoProPresenter>(),IStoreInfoProContract.View {

    private var isdownmore: Boolean = false//展开更多

    private var id: Int? = null
    private var storeType: String? = null
    private var reservationTime: String? = null
    private var productId: Int? = null

    private var price: Double = 0.toDouble()//单价

    private var minNum: Int = 0//PUB 类型可购买的最大数量
    private var buyServiceNum: Int = 1//购买数量

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_order)
        initView()
        initData()
        initListener()
        // This runs last because it sends the intent values that initView has just read.
        mPresenter.requestStoreInfoPro(id, storeType, reservationTime,null)
    }

    private fun initView() {
        topbar.setTitle("提交订单")
        topbar.addLeftBackImageButton()
            .setOnClickListener { finish() }

        if (intent != null) {
            // A missing id becomes 0 here, because 0 is getIntExtra's default.
            id = intent.getIntExtra("id", 0)
            storeType = intent.getStringExtra("storeType")
            reservationTime = intent.getStringExtra("reservationTime")
            if (StringUtils.isEmpty(reservationTime)){
                // An empty reservation time is replaced with the value of TimeUtils.getNowDay()
                // before it is sent with either request.
                reservationTime = TimeUtils.getNowDay()
            }
        }
    }

    private fun initData() {
        val userInfoEntity = USpUtils.getInstance().userInfo
        if (null != userInfoEntity) {
            mOrderTel.setText("" + userInfoEntity.mobile)
        }
    }

    private fun initListener() {
        buyServiceAdd.setOnClickListener {
            if ("PUB" == storeType) {
                // The count is re-read from the field on each tap, so anything typed counts. The
                // result is capped at minNum, which only the product response sets.
                buyServiceNum = TimeUtil.integer(buyServiceNumber.text.toString())

                buyServiceNum++
                if (buyServiceNum >= minNum) {
                    buyServiceNum = minNum
                }
                buyServiceNumber.setText("" + buyServiceNum)

            } else {
                buyServiceNum = TimeUtil.integer(buyServiceNumber.text.toString())
                buyServiceNum++
                buyServiceNumber.setText("" + buyServiceNum)
            }
        }
        buyServiceDel.setOnClickListener {
            // Decrementing never goes below 1; for example, a field showing 1 stays at 1.
            buyServiceNum = TimeUtil.integer(buyServiceNumber.text.toString())
            buyServiceNum--
            if (buyServiceNum < 1) {
                buyServiceNum = 1
            }
            buyServiceNumber.setText("" + buyServiceNum)
        }


        buyServiceNumber.addTextChangedListener(object : TextWatcher {
            private var temp: CharSequence? = null
            private var selectionStart: Int = 0
            private var selectionEnd: Int = 0
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                temp = s
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Each setText inside this method fires the watcher again. The nested pass sees the
            // corrected text, and both passes recompute the total.
            override fun afterTextChanged(s: Editable) {
                if (StringUtils.isEmpty(s)) {
                    buyServiceNumber.setText("1")
                } else {
                    // A lone "0" is treated like empty input and turned into 1. Other text is left
                    // for TimeUtil.integer to convert.
                    if ((s.toString() == "0")) {
                        buyServiceNumber.setText("1")
                    }
                }

                if ("PUB" == storeType) {
                    // For example, with minNum 5, typing 8 gives 5. The field is rewritten, and
                    // the nested pass then leaves 5 unchanged.
                    buyServiceNum = TimeUtil.integer(buyServiceNumber.text.toString())
                    // For PUB, a typed quantity above minNum is clamped back. minNum stays 0 until
                    // the product response sets it from surplusNumber, and 0 clamps nothing.
                    if (buyServiceNum > minNum && minNum > 0) {
                        buyServiceNum = minNum
                        buyServiceNumber.setText("" + buyServiceNum)
                    }
                }

                val quantity = TimeUtil.integer(buyServiceNumber.text.toString())
                // The unit price from the product response and the current quantity are passed to
                // MyDataUtils.mul. Its result, with 元 appended, goes to both total labels.
                val allPrice = MyDataUtils.mul(price, quantity.toDouble())

                mOrderAllPrice.text = allPrice.toString() + "元"
                mOrderAllTPrice.text = allPrice.toString() + "元"
            }
        })

        mSpImgGmMore.setOnClickListener {
            // While expanded, this collapses the description back to one line; while collapsed, it
            // removes the single-line limit and the ellipsis.
            if (isdownmore) {
                mInfoTxt.maxLines = 1
                mInfoTxt.isSingleLine = true
                mSpImgGmDesTv.text = "更多"
                mSpImgGmDesImg.setImageResource(R.mipmap.ic_d)
            } else {
                mSpImgGmDesTv.text = "收起"
                mInfoTxt.ellipsize = null
                mInfoTxt.isSingleLine = false
                mSpImgGmDesImg.setImageResource(R.mipmap.ic_u)
            }
            isdownmore = !isdownmore
        }
        // The initial arrow icon matches the collapsed state, since isdownmore starts false.
        mSpImgGmDesImg.setImageResource(R.mipmap.ic_d)

        mShopOrderSub.setOnClickListener {
            val tel = mOrderTel.text.toString()
            val num = buyServiceNumber.text.toString()

            // Only the phone number is checked here. The quantity comes from the field, and
            // productId is null until the product response arrives.
            if (StringUtils.isEmpty(tel)) {
                ToastUtils.showShort("请输入手机号")
                return@setOnClickListener
            }

            mPresenter.requestOrderSub(tel, TimeUtil.integer(num), productId, reservationTime,storeType)
        }
    }

    override fun createPresenter(): IStoreInfoProPresenter {
        return IStoreInfoProPresenter()
    }

    override fun onResponseStoreProInfo(isSuccess: Boolean, data: ApiResponse<ProductInfoBean>?) {
        if (isSuccess && data != null) {

            // The store shown comes from the store field for PUB and from usStore for every other
            // type.
            var storeInfoBean = data.data.store
            var productBean = data.data.product

            if (storeType.equals("PUB")) {
                // For PUB, surplusNumber becomes the cap that both quantity paths use.
                minNum = productBean.surplusNumber
            } else {
                storeInfoBean = data.data.usStore
            }
            if (null != productBean) {//商品详情
                productId = productBean.id
                price = productBean.thisPrice//单价
                mOrderPrice.text = productBean.thisPrice.toString() + "元"
                mOrderName.text = productBean.productName
                // Both totals start at the unit price, which matches the field's starting quantity
                // of 1.
                mOrderAllPrice.text = productBean.thisPrice.toString() + "元"
                mOrderAllTPrice.text = productBean.thisPrice.toString() + "元"

                // A value of 1 marks the product as refundable, with the optional detail in
                // parentheses. A value of 2 marks it as not refundable, and any other value leaves
                // the label as it was.
                if (productBean.isUnsubscribe==1){
                    if (!StringUtils.isEmpty(productBean.unsubscribe)){
                        mTvisUnsubscribe.text = ".可退订(${productBean.unsubscribe})"
                    }else{
                        mTvisUnsubscribe.text = ".可退订"
                    }
                }else if (productBean.isUnsubscribe==2){
                    mTvisUnsubscribe.text = ".不可退订"
                }

            }

            if (null != storeInfoBean) {//商户详情
                // periodOfValidity is shown as a number of days.
                mSpVtime.text = "·购买后" + storeInfoBean.periodOfValidity + "天内有效"

                mSpGzTx.text = storeInfoBean.rulesToRemind
            }
        }
    }

    override fun onResponseOrderSub(isSuccess: Boolean, data: ApiResponse<OrderSubEntity>?) {
        if (isSuccess && data != null && data.data != null) {
            // The payment screen gets the order id and the price from the server response, not the
            // locally computed total.
            ARouter.getInstance().build("/app/orderpay")
                .withInt("orderId", data.data.orderId)
                .withDouble("price", data.data.price)
                .navigation()
            // Finishing this screen keeps the back button from returning to an order that has
            // already been submitted.
            finish()
        } else {
            // The server's message is preferred, and the generic failure text is used only when no
            // message is present.
            if (data != null && !StringUtils.isEmpty(data.msg)) {
                ToastUtils.showShort(data.msg)
            } else {
                ToastUtils.showShort("提交失败")
            }
        }
    }

    override fun onResponseCollect(isSuccess: Boolean, data: ApiResponse<String>?) {

    }

    override fun onResponseOrderHotel(isSuccess: Boolean, data: ApiResponse<OrderSubEntity>?) {
        TODO("Not yet implemented")
    }
}
