/*
 * Presenter for changing the account's mobile number. It covers verifying the old number,
 * submitting the new number, and requesting the SMS that supplies the codes. Each of the three
 * methods shows loading, sends its call through the token client service with the view's
 * applySchedulers, and maps the observer's onSuccess, onFail and onError onto its own view
 * callback with a success flag and the response or null, then hides loading. The presenter keeps
 * no fields between calls, so any ordering between sending an SMS and submitting its code rests
 * with the caller.
 */
package com.syvevex.app.ui.mvp.presenter

import com.syvevex.app.base.BasePresenter
import com.syvevex.app.network.action.JkxClientNetworkObserver
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.network.retrofit.OpenPlatApi
import com.syvevex.app.ui.mvp.contract.IReviseMobileContract

class IReviseMobilePresenter : BasePresenter<IReviseMobileContract.View>(),
    IReviseMobileContract.Presenter {

    /**
     * 提交旧手机号验证码
     */
    override fun requestMobile(code: String) {
        // Sends only the code to mobileModify; no phone number is passed, and the outcome goes to
        // onResponseMobileCode.
        getView().showLoading()
        OpenPlatApi.getJkxTokenClientService()
            .mobileModify(code)
            .compose(getView().applySchedulers())
            .subscribe(object : JkxClientNetworkObserver<IReviseMobileContract.View, ApiResponse<String>>(this) {

                override fun onError(view: IReviseMobileContract.View, throwable: Throwable) {
                    view.onResponseMobileCode(false, null)
                    view.hideLoading()
                }

                override fun onSuccess(view: IReviseMobileContract.View, data: ApiResponse<String>) {
                    view.onResponseMobileCode(true, data)
                    view.hideLoading()
                }

                override fun onFail(view: IReviseMobileContract.View, data: ApiResponse<String>) {
                    view.onResponseMobileCode(false, data)
                    view.hideLoading()

                }

            })
    }

    /**
     * 提交新手机号及其验证码
     */
    override fun requestNewMobile(mobile: String,code: String) {
        // The number and its code travel together in a single newMobileModify request, and the
        // outcome goes to onResponseNewMobileCode.
        getView().showLoading()
        OpenPlatApi.getJkxTokenClientService()
            .newMobileModify(mobile,code)
            .compose(getView().applySchedulers())
            .subscribe(object : JkxClientNetworkObserver<IReviseMobileContract.View, ApiResponse<String>>(this) {

                override fun onError(view: IReviseMobileContract.View, throwable: Throwable) {
                    view.onResponseNewMobileCode(false, null)
                    view.hideLoading()
                }

                override fun onSuccess(view: IReviseMobileContract.View, data: ApiResponse<String>) {
                    view.onResponseNewMobileCode(true, data)
                    view.hideLoading()
                }

                override fun onFail(view: IReviseMobileContract.View, data: ApiResponse<String>) {
                    view.onResponseNewMobileCode(false, data)
                    view.hideLoading()
                }

            })
    }

    /**
     * The type value is forwarded unchanged to sendSms; this presenter attaches no meaning to it,
     * so the caller picks it.
     */
    override fun requestSendSms(mobile: String, type: Int) {
        getView().showLoading()
        OpenPlatApi.getJkxTokenClientService()
            .sendSms(mobile,type)
            .compose(getView().applySchedulers())
            .subscribe(object : JkxClientNetworkObserver<IReviseMobileContract.View, ApiResponse<String>>(this) {

                override fun onError(view: IReviseMobileContract.View, throwable: Throwable) {
                    view.onResponseSendSms(false, null)
                    view.hideLoading()
                }

                override fun onSuccess(view: IReviseMobileContract.View, data: ApiResponse<String>) {
                    view.onResponseSendSms(true, data)
                    view.hideLoading()
                }

                override fun onFail(view: IReviseMobileContract.View, data: ApiResponse<String>) {
                    view.onResponseSendSms(false, data)
                    view.hideLoading()

                }

            })
    }

}
