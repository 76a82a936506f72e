/*
 * Binds one OrderEntity to a row of adapter_order_son: cover image and store name, a product
 * section whose image and time line depend on storeType, and a status label with action buttons
 * chosen by orderStatus. Every action button and the failure-reason bar is hidden first, and the
 * status branch then reveals only its own. Because view holders are recycled, this hide-then-show
 * order keeps a row from showing buttons left over from the order it showed before.
 */
package com.syvevex.app.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvevex.app.R
import com.syvevex.app.constant.UserPreference
import com.syvevex.app.ui.mvp.model.OrderEntity

/**
 * Single item type: the layout id given to BaseQuickAdapter is inflated for every row.
 */
public class OrderAdapter : BaseQuickAdapter<OrderEntity, BaseViewHolder>(R.layout.adapter_order_son) {
    override fun convert(helper: BaseViewHolder, item: OrderEntity) {
        // The image URL is HOST_IMAGE with the relative coverImage appended, and the placeholder
        // shows until Glide finishes loading.
        Glide.with(context).load(UserPreference.HOST_IMAGE + item.coverImage).centerCrop().apply(RequestOptions().placeholder(R.drawable.picture_image_placeholder)).into(helper.getView<ImageView>(R.id.mOrderImg))
        helper.setText(R.id.mOrderName, item.storeName)

        val mOrderSeeDes = helper.getView<TextView>(R.id.mOrderSeeDes)
        val mOrderSeeProgress = helper.getView<TextView>(R.id.mOrderSeeProgress)
        val mOrderOrginOrder = helper.getView<TextView>(R.id.mOrderOrginOrder)
        val mOrderSeeCode = helper.getView<TextView>(R.id.mOrderSeeCode)
        val mOrderPay = helper.getView<TextView>(R.id.mOrderPay)
        val mOrderAgainDo = helper.getView<TextView>(R.id.mOrderAgainDo)
        val mOrderComment = helper.getView<TextView>(R.id.mOrderComment)

        val mOrderRefuseTo = helper.getView<TextView>(R.id.mOrderRefuseTo)  //拒绝接单
        val mOrderApplyFailLl = helper.getView<RelativeLayout>(R.id.mOrderApplyFailLl)
        val mOrderApplyFailTv = helper.getView<TextView>(R.id.mOrderApplyFailTv)

        // This reset must come before the status switch. Without it, a holder that last showed an
        // "UNPAID" order would keep its pay button when rebound to a "CANCELED" one.
        mOrderApplyFailLl.visibility = View.GONE
        mOrderSeeDes.visibility = View.GONE
        mOrderSeeProgress.visibility = View.GONE
        mOrderOrginOrder.visibility = View.GONE
        mOrderSeeCode.visibility = View.GONE
        mOrderPay.visibility = View.GONE
        mOrderAgainDo.visibility = View.GONE
        mOrderComment.visibility = View.GONE
        mOrderRefuseTo.visibility = View.GONE

        val storeType = item.storeType //酒店
        // Only the exact value "HOTEL" takes this branch. Any other value, including null or
        // empty, falls to the else branch.
        if (!StringUtils.isEmpty(storeType) && storeType == "HOTEL") {
            helper.getView<LinearLayout>(R.id.orderTab1).visibility = View.VISIBLE
            helper.getView<LinearLayout>(R.id.orderTab2).visibility = View.GONE
            helper.getView<ImageView>(R.id.mOrderShopImg).visibility = View.VISIBLE


            // Hotel rows fill the shop image from productCover rather than coverImage.
            Glide.with(context).load(UserPreference.HOST_IMAGE + item.productCover).centerCrop()
                    .apply(RequestOptions().placeholder(R.drawable.picture_image_placeholder)).into(helper.getView<ImageView>(R.id.mOrderShopImg))
            helper.setText(R.id.mOrderShopTitle, item.productName)
            // The price is the prefix "总价：¥" followed by orderTotalMoney as it stands, so 199.00
            // shows as "总价：¥199.00".
            helper.setText(R.id.mOrderShopPrice, "总价：" + "¥" + item.orderTotalMoney)
            val mOrderShopTime2 = helper.getView<TextView>(R.id.mOrderShopTime)
            // The time line starts hidden and is shown only when startTime is non-empty. The text
            // it then shows is built from createTime.
            mOrderShopTime2.visibility = View.GONE
            if (!StringUtils.isEmpty(item.startTime)) {
                mOrderShopTime2.visibility = View.VISIBLE
                mOrderShopTime2.text = "下单时间：" + item.createTime
            }
        } else {
            helper.getView<LinearLayout>(R.id.orderTab1).visibility = View.VISIBLE
            helper.getView<LinearLayout>(R.id.orderTab2).visibility = View.GONE

            // Non-hotel rows load coverImage into the shop image slot, the same source as
            // mOrderImg.
            Glide.with(context).load(UserPreference.HOST_IMAGE + item.coverImage).centerCrop()
                    .apply(RequestOptions().placeholder(R.drawable.picture_image_placeholder)).into(helper.getView<ImageView>(R.id.mOrderShopImg))

            val mOrderShopImg = helper.getView<ImageView>(R.id.mOrderShopImg)
            mOrderShopImg.visibility = View.VISIBLE
            // "PUB" rows hide the shop image entirely, even though the Glide load above is still
            // issued.
            if (!StringUtils.isEmpty(storeType)&&storeType=="PUB") {
                mOrderShopImg.visibility = View.GONE
            }

            helper.setText(R.id.mOrderShopTitle, item.productName)
            helper.setText(R.id.mOrderShopPrice, "总价：" + "¥" + item.orderTotalMoney)
            val mOrderShopTime = helper.getView<TextView>(R.id.mOrderShopTime)
            mOrderShopTime.visibility = View.GONE

            // For non-hotel rows, both the visibility of the time line and its text depend on
            // createTime.
            if (!StringUtils.isEmpty(item.createTime)) {
                mOrderShopTime.visibility = View.VISIBLE
                mOrderShopTime.text = "下单时间：" + item.createTime

            }

        }


        //订单状态
        val mOrderStatu = helper.getView<TextView>(R.id.mOrderStatu)
        val orderStatus = item.orderStatus
        var str = ""
        // The grey color is reset on every bind because "WAIT_REFUND" turns the label red. A
        // recycled row would otherwise stay red.
        mOrderStatu.setTextColor(context!!.resources.getColor(R.color.font_999999))
        // When orderStatus is null or empty, the label text is not assigned at all in this bind.
        if (!StringUtils.isEmpty(orderStatus)) {
            // An unlisted status leaves str as "", which clears the label and keeps every action
            // button hidden.
            when (orderStatus) {
                "UNPAID" -> {
                    // "UNPAID" shows "待支付" and only the pay button.
                    str = "待支付"
                    mOrderPay.visibility = View.VISIBLE
                }
                "WAIT_USE" -> {
                    str = "待使用"
                    // "WAIT_USE" exposes the original-order and view-code buttons.
                    mOrderOrginOrder.visibility = View.VISIBLE
                    mOrderSeeCode.visibility = View.VISIBLE
                    //展示拒绝接单原因
                    val disableMsg = item.disableMsg
                    // The failure bar appears only with a non-empty disableMsg, and its text is
                    // "失败原因：" followed by the message.
                    if (!StringUtils.isEmpty(disableMsg)) {
                        mOrderApplyFailLl.visibility = View.VISIBLE
                        mOrderApplyFailTv.text = "失败原因：" + disableMsg
                    }


                }
                "WAIT_REFUND" -> {
                    str = "待退款"
                    // "WAIT_REFUND" is the only status that colors the label red and shows the
                    // refund-progress button.
                    mOrderStatu.setTextColor(context!!.resources.getColor(R.color.g_red_2))
                    mOrderSeeProgress.visibility = View.VISIBLE
                }
                "REFUSE_REFUND" -> {
                    str = "拒绝退款"
                    // Both "REFUSE_REFUND" and "ALREADY_REFUND" show only the details button.
                    mOrderSeeDes.visibility = View.VISIBLE
                }
                "CANCELED" -> {
                    // "CANCELED" sets the label and shows no action button.
                    str = "已取消"
                }
                "ALREADY_REFUND" -> {
                    str = "已退款"
                    mOrderSeeDes.visibility = View.VISIBLE
                }
                "WAIT_RECEIVING" -> {
                    str = "待接单"
                    // "WAIT_RECEIVING" shows the refuse button together with the details button.
                    mOrderRefuseTo.visibility = View.VISIBLE
                    mOrderSeeDes.visibility = View.VISIBLE
                }
                "WAIT_COMMENT" -> {
                    str = "待评价"
                    // "WAIT_COMMENT" offers reorder and comment, while "ACCOMPLISH" below offers
                    // only reorder.
                    mOrderAgainDo.visibility = View.VISIBLE
                    mOrderComment.visibility = View.VISIBLE
                }
                "ACCOMPLISH" -> {
                    str = "已完成"
                    mOrderAgainDo.visibility = View.VISIBLE
                }
            }
            mOrderStatu.text = str
        }
    }

}
