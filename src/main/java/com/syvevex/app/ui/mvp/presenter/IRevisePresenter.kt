/*
 * Presenter for resetting a password: it can request an SMS code and submit the code, mobile
 * number and new password. Each request shows loading, reports through the view with a success
 * flag and the response or null, then hides loading.
 */
package com.syvevex.app.ui.mvp.presenter

import com.syvevex.app.base.BasePresenter
import com.syvevex.app.network.action.JkxClientNetworkObserver
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.network.retrofit.OpenPlatApi
import com.syvevex.app.ui.mvp.contract.IReviseContract

class IRevisePresenter : BasePresenter<IReviseContract.View>(), IReviseContract.Presenter {

    /**
     * Uses getJkxClientService rather than the token service accessor used for sendSms, and passes
     * code, mobile and pwd to recevierPwd in that order.
     */
    override fun requestRevisePwd(code: String, mobile: String, pwd: String) {
        getView().showLoading()
        OpenPlatApi.getJkxClientService()
            .recevierPwd(code,mobile,pwd)
            .compose(getView().applySchedulers())
            .subscribe(object : JkxClientNetworkObserver<IReviseContract.View, ApiResponse<String>>(this) {

                // A thrown error leaves no response to forward, so onResponseRevise receives false
                // and null.
                override fun onError(view: IReviseContract.View, throwable: Throwable) {
                    view.onResponseRevise(false, null)
                    view.hideLoading()
                }

                override fun onSuccess(view: IReviseContract.View, data: ApiResponse<String>) {
                    view.onResponseRevise(true, data)
                    view.hideLoading()
                }

                override fun onFail(view: IReviseContract.View, data: ApiResponse<String>) {
                    view.onResponseRevise(false, data)
                    view.hideLoading()

                }

            })
    }

    /**
     * Identical to IReviseMobilePresenter.requestSendSms except that results go to this contract's
     * view; the type argument is passed through unchanged.
     */
    override fun requestSendSms(mobile: String, type: Int) {
        getView().showLoading()
        OpenPlatApi.getJkxTokenClientService()
            .sendSms(mobile,type)
            .compose(getView().applySchedulers())
            .subscribe(object : JkxClientNetworkObserver<IReviseContract.View, ApiResponse<String>>(this) {

                override fun onError(view: IReviseContract.View, throwable: Throwable) {
                    view.onResponseSendSms(false, null)
                    view.hideLoading()
                }

                override fun onSuccess(view: IReviseContract.View, data: ApiResponse<String>) {
                    view.onResponseSendSms(true, data)
                    view.hideLoading()
                }

                override fun onFail(view: IReviseContract.View, data: ApiResponse<String>) {
                    view.onResponseSendSms(false, data)
                    view.hideLoading()

                }

            })
    }

}
