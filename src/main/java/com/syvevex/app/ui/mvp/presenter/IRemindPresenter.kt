/*
 * Presenter with a single request, requestRemind, which shows loading, calls apliyPay on the token
 * client service, and reports the outcome through onResponseRemind before hiding the loading
 * indicator.
 */
package com.syvevex.app.ui.mvp.presenter

import com.syvevex.app.base.BasePresenter
import com.syvevex.app.network.action.JkxClientNetworkObserver
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.network.retrofit.OpenPlatApi
import com.syvevex.app.ui.mvp.contract.IRemindContract

class IRemindPresenter : BasePresenter<IRemindContract.View>() , IRemindContract.Presenter {

    override fun requestRemind() {
        getView().showLoading()
        // The argument to apliyPay is a fixed literal, so the request does not depend on any input
        // to requestRemind.
        OpenPlatApi.getJkxTokenClientService()
            .apliyPay("")
            .compose(getView().applySchedulers())
            .subscribe(object : JkxClientNetworkObserver<IRemindContract.View, ApiResponse<String>>(this) {

                // Only this error path hands the view a null response; onSuccess and onFail
                // forward the server reply.
                override fun onError(view: IRemindContract.View, throwable: Throwable) {
                    view.onResponseRemind(false, null)
                    view.hideLoading()
                }

                override fun onSuccess(view: IRemindContract.View, data: ApiResponse<String>) {
                    view.onResponseRemind(true, data)
                    view.hideLoading()

                }

                override fun onFail(view: IRemindContract.View, data: ApiResponse<String>) {
                    view.onResponseRemind(false, data)
                    view.hideLoading()
                }

            })
    }
}
