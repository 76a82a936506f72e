/*
 * Sends an order refund request through the token client service and reports the result to the
 * view. requestOrderApply shows loading and subscribes a JkxClientNetworkObserver. On success,
 * failure or a thrown error it calls onResponseOrderApply with true and the response, false and
 * the response, or false and null, and then hides loading.
 */
package com.syvevex.app.ui.mvp.presenter

import com.syvevex.app.base.BasePresenter
import com.syvevex.app.network.action.JkxClientNetworkObserver
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.network.retrofit.OpenPlatApi
import com.syvevex.app.ui.mvp.contract.IOrderApplyContract

class IOrderApplyPresenter : BasePresenter<IOrderApplyContract.View>(), IOrderApplyContract.Presenter {


    override fun requestOrderApply(orderId: Int?, cause: String?) {
        view.showLoading()
        // Both orderId and cause are nullable and are passed to orderApplyRefund as given, with no
        // check in this method.
        OpenPlatApi.getJkxTokenClientService()
            .orderApplyRefund(orderId, cause)
            .compose(view.applySchedulers())
            .subscribe(object : JkxClientNetworkObserver<IOrderApplyContract.View, ApiResponse<String>>(this) {

                override fun onError(view: IOrderApplyContract.View, throwable: Throwable) {
                    view.onResponseOrderApply(false, null)
                    view.hideLoading()
                }

                override fun onSuccess(
                    view: IOrderApplyContract.View,
                    data: ApiResponse<String>
                ) {
                    view.onResponseOrderApply(true, data)
                    view.hideLoading()
                }

                override fun onFail(view: IOrderApplyContract.View, data: ApiResponse<String>) {
                    view.onResponseOrderApply(false, data)
                    view.hideLoading()
                }

            })
    }

}
