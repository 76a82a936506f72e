/*
 * The one request, requestOrderApply, sends a nullable order id and cause. The View gets back a
 * success flag and a nullable string ApiResponse.
 */
package com.syvevex.app.ui.mvp.contract

import com.syvevex.app.base.BaseView
import com.syvevex.app.network.bean.ApiResponse

interface IOrderApplyContract {
    interface View : BaseView {
        //申请退款
        fun onResponseOrderApply(isSuccess: Boolean, data: ApiResponse<String>?)
    }

    interface Presenter {
        //申请退款
        fun requestOrderApply(orderId: Int?, cause: String?)
    }
}
