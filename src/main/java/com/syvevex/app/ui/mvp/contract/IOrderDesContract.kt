/*
 * requestOrder fetches one order's OrderInfoBean by nullable id, and requestOrderCancel cancels by
 * the same kind of id. Each outcome reaches the View as a success flag plus a nullable
 * ApiResponse.
 */
package com.syvevex.app.ui.mvp.contract

import com.syvevex.app.base.BaseView
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.mvp.model.OrderInfoBean

interface IOrderDesContract {
    interface View : BaseView {
        //获取订单信息
        fun onResponseOrderDes(isSuccess: Boolean, data: ApiResponse<OrderInfoBean>?)

        //订单取消
        fun onResponseOrderCancle(isSuccess: Boolean, data: ApiResponse<String>?)
    }

    interface Presenter {
        //获取订单信息
        fun requestOrder(orderId: Int?)

        //订单取消
        fun requestOrderCancel(orderId: Int?)
    }
}
