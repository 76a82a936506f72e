/*
 * Sends four independent requests (WeChat bind, SMS send, mobile binding and user info) and
 * reports each result to the attached view. Every method follows the same path. It shows loading,
 * makes one call through OpenPlatApi, applies the view's schedulers and subscribes with a
 * JkxClientNetworkObserver built with this presenter. That observer's onSuccess, onFail or onError
 * then calls the view callback that matches the request, passing true with the response, false
 * with the response, or false with null. boundWx and getInfo go through getJkxTokenClientService,
 * while sendSms and weChatBindingMobile use getJkxClientService. The presenter keeps no state
 * between calls apart from its view.
 */
package com.syvevex.app.ui.mvp.presenter

import android.os.Handler
import com.syvevex.app.base.BasePresenter
import com.syvevex.app.network.action.JkxClientNetworkObserver
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.network.retrofit.OpenPlatApi
import com.syvevex.app.ui.mvp.contract.IWxBindContract
import com.syvevex.app.ui.mvp.model.UserInfoEntity

class IWxBindPresenter : BasePresenter<IWxBindContract.View>(), IWxBindContract.Presenter {

    /**
     * The unionid is sent together with the fixed first argument 1, and the outcome arrives
     * through onResponseWxBind.
     */
    override fun requestWxBind(unionid: String) {
        view.showLoading()
        view.showLoading()
        OpenPlatApi.getJkxTokenClientService().boundWx(1,unionid)
                .compose(view.applySchedulers())
                .subscribe(object : JkxClientNetworkObserver<IWxBindContract.View, ApiResponse<String>>(this) {
                    override fun onSuccess(view: IWxBindContract.View, data: ApiResponse<String>) {
                        view.onResponseWxBind(true, data)
                        view.hideLoading()
                    }

                    override fun onFail(view: IWxBindContract.View, data: ApiResponse<String>) {
                        view.onResponseWxBind(false, data)
                        view.hideLoading()
                    }

                    // On an error the view receives null instead of a response, so
                    // onResponseWxBind must accept null data.
                    override fun onError(view: IWxBindContract.View, throwable: Throwable) {
                        view.onResponseWxBind(false, null)
                        view.hideLoading()
                    }
                })
    }

    /**
     * The mobile number and type are passed to sendSms unchanged, and the outcome arrives through
     * onResponseSendSms.
     */
    override fun requestSendSms(mobile: String, type: Int) {
        view.showLoading()
        OpenPlatApi.getJkxClientService().sendSms(mobile,type)
                .compose(view.applySchedulers())
                .subscribe(object : JkxClientNetworkObserver<IWxBindContract.View, ApiResponse<String>>(this) {
                    override fun onSuccess(view: IWxBindContract.View, data: ApiResponse<String>) {
                        view.onResponseSendSms(true, data)
                        view.hideLoading()
                    }

                    override fun onFail(view: IWxBindContract.View, data: ApiResponse<String>) {
                        view.onResponseSendSms(false, data)
                        view.hideLoading()
                    }

                    // As with the other requests, an error sends false with null and then hides
                    // the loading indicator.
                    override fun onError(view: IWxBindContract.View, throwable: Throwable) {
                        view.onResponseSendSms(false, null)
                        view.hideLoading()
                    }
                })
    }

    /**
     * All three arguments are nullable and are forwarded without checks, so any handling of null
     * values happens outside this method.
     */
    override fun requestChatBinding(code: String?, mobile: String?, unionid: String?) {
        view.showLoading()
        OpenPlatApi.getJkxClientService().weChatBindingMobile(code, mobile,unionid)
                .compose(view.applySchedulers())
                .subscribe(object : JkxClientNetworkObserver<IWxBindContract.View, ApiResponse<String>>(this) {
                    override fun onSuccess(view: IWxBindContract.View, data: ApiResponse<String>) {
                        view.onResponseChatBinding(true, data)
                        view.hideLoading()
                    }

                    override fun onFail(view: IWxBindContract.View, data: ApiResponse<String>) {
                        view.onResponseChatBinding(false, data)
                        view.hideLoading()
                    }

                    // The error path reports false with null, so the view cannot tell a network
                    // error apart from a fail by data alone unless it checks for null.
                    override fun onError(view: IWxBindContract.View, throwable: Throwable) {
                        view.onResponseChatBinding(false, null)
                        view.hideLoading()
                    }

                })
    }

    /**
     * The user info comes from the token service, and the result is delivered through
     * onResponseInfo.
     */
    override fun requestInfo() {
        view.showLoading()
        OpenPlatApi.getJkxTokenClientService().getInfo()
                .compose(view.applySchedulers())
                .subscribe(object : JkxClientNetworkObserver<IWxBindContract.View, ApiResponse<UserInfoEntity>>(this) {
                    override fun onSuccess(view: IWxBindContract.View, data: ApiResponse<UserInfoEntity>) {
                        // Only success is delayed, by 1000 ms through a Handler. The loading
                        // indicator stays visible during that second, while onFail and onError
                        // below report at once.
                        Handler().postDelayed({
                            view.onResponseInfo(true, data)
                            view.hideLoading()
                        },1000)
                    }

                    // A fail is reported right away with the response and false.
                    override fun onFail(view: IWxBindContract.View, data: ApiResponse<UserInfoEntity>) {
                        view.onResponseInfo(false, data)
                        view.hideLoading()
                    }

                    // An error is reported right away with null and false.
                    override fun onError(view: IWxBindContract.View, throwable: Throwable) {
                        view.onResponseInfo(false, null)
                        view.hideLoading()
                    }

                })
    }
}
