/*
 * Pairs a View of three result callbacks with a Presenter of three requests, each taking a
 * nullable order id. Every callback gets a success flag plus a nullable ApiResponse, typed String,
 * WechatEntity or OrderInfoBean.
 */
package com.syvevex.app.ui.mvp.contract

import com.syvevex.app.base.BaseView
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.mvp.model.OrderInfoBean
import com.syvevex.app.ui.mvp.model.WechatEntity

interface IAPayContract {
    interface View : BaseView {
        //支付订单信息
        fun onResponseApliy(isSuccess: Boolean, data: ApiResponse<String>?)

        //支付订单信息
        fun onResponseWechat(isSuccess: Boolean, data: ApiResponse<WechatEntity>?)

        //支付订单信息
        fun onResponseOrderDes(isSuccess: Boolean, data: ApiResponse<OrderInfoBean>?)
    }

    interface Presenter {
        //支付订单信息
        fun requestApily(orderId: Int?)

        //支付订单信息
        fun requestWechat(orderId: Int?)

        //支付订单信息
        fun requestOrder(orderId: Int?)
    }
}
