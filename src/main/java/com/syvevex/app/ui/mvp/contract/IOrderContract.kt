/*
 * Covers a paged order fetch filtered by nullable orderStatus and storeName, a count fetch
 * returning OrderNumBean, and a cancel by nullable order id. Results reach the View as a success
 * flag and a nullable ApiResponse; the cancel callback is named onResponseOrderCancle.
 */
package com.syvevex.app.ui.mvp.contract

import com.syvevex.app.base.BaseView
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.mvp.model.ACommonBean
import com.syvevex.app.ui.mvp.model.OrderEntity
import com.syvevex.app.ui.mvp.model.OrderNumBean

import java.util.ArrayList

interface IOrderContract {
    interface View : BaseView {
        //获取订单
        fun onResponseOrder(
            isSuccess: Boolean,
            data: ApiResponse<ACommonBean<ArrayList<OrderEntity>>>?
        )

        //获取订单数量
        fun onResponseOrderNum(isSuccess: Boolean, data: ApiResponse<OrderNumBean>?)

        //订单取消
        fun onResponseOrderCancle(isSuccess: Boolean, data: ApiResponse<String>?)
    }

    /**
     * page is the only non-null argument among these requests, and requestOrderNum takes none.
     */
    interface Presenter {
        //获取订单
        fun requestOrder(page: Int, orderStatus: String?, storeName: String?)

        //获取订单数量
        fun requestOrderNum()

        //订单取消
        fun requestOrderCancel(orderId: Int?)
    }
}
