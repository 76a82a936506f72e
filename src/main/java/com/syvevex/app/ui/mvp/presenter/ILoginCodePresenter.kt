/*
 * Drives the screen's three network requests through the ILoginContractCode contract: password
 * login, user info fetch and SMS code sending. Each method calls view.showLoading, builds an
 * observable from OpenPlatApi, runs it through view.applySchedulers and subscribes a
 * JkxClientNetworkObserver built with this presenter. The observer's callbacks pass a success flag
 * and the response to one view method per request. On a thrown error they pass null instead of the
 * response, and then hide loading. Only the info request uses the token client service, and only
 * its success report is delayed.
 */
package com.syvevex.app.ui.mvp.presenter

import android.os.Handler

import com.syvevex.app.base.BasePresenter
import com.syvevex.app.network.action.JkxClientNetworkObserver
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.network.retrofit.OpenPlatApi
import com.syvevex.app.ui.mvp.contract.ILoginContractCode
import com.syvevex.app.ui.mvp.model.LoginEntity
import com.syvevex.app.ui.mvp.model.UserInfoEntity

class ILoginCodePresenter : BasePresenter<ILoginContractCode.View>(), ILoginContractCode.Presenter {

    /**
     * Every outcome below ends in hideLoading, so the indicator shown here is cleared once per
     * call, whether the request errors, fails or succeeds.
     */
    override fun requestLogin(userName: String, pwd: String) {
        view.showLoading()
        OpenPlatApi.getJkxClientService()
            .loginPwd(userName, pwd)
            .compose(view.applySchedulers())
            .subscribe(object : JkxClientNetworkObserver<ILoginContractCode.View, ApiResponse<LoginEntity>>(this) {

                // A thrown error carries no ApiResponse, so the view gets null data with the false
                // flag and must accept a null response.
                override fun onError(view: ILoginContractCode.View, throwable: Throwable) {
                    view.onResponseLogin(false, null)
                    view.hideLoading()
                }

                override fun onSuccess(
                    view: ILoginContractCode.View,
                    data: ApiResponse<LoginEntity>
                ) {
                    view.onResponseLogin(true, data)
                    view.hideLoading()
                }

                override fun onFail(view: ILoginContractCode.View, data: ApiResponse<LoginEntity>) {
                    view.onResponseLogin(false, data)
                    view.hideLoading()
                }

            })
    }

    override fun requestInfo() {
        view.showLoading()
        // Unlike login and code sending, this goes through getJkxTokenClientService rather than
        // getJkxClientService.
        OpenPlatApi.getJkxTokenClientService()
            .info
            .compose(view.applySchedulers())
            .subscribe(object : JkxClientNetworkObserver<ILoginContractCode.View, ApiResponse<UserInfoEntity>>(this) {

                override fun onError(view: ILoginContractCode.View, throwable: Throwable) {
                    view.onResponseInfo(false, null)
                    view.hideLoading()
                }

                override fun onSuccess(
                    view: ILoginContractCode.View,
                    data: ApiResponse<UserInfoEntity>
                ) {
                    // Handler() binds to the Looper of the thread running onSuccess, so
                    // onResponseInfo and hideLoading run on that thread 1000 ms after the response
                    // arrives. The loading indicator stays up for that extra second, while onFail
                    // and onError report at once.
                    Handler().postDelayed({
                        view.onResponseInfo(true, data)
                        view.hideLoading()
                    }, 1000)

                }

                override fun onFail(
                    view: ILoginContractCode.View,
                    data: ApiResponse<UserInfoEntity>
                ) {
                    view.onResponseInfo(false, data)
                    view.hideLoading()
                }

            })
    }

    override fun requestSendCode(phone: String) {
        view.showLoading()
        OpenPlatApi.getJkxClientService()
            .sendSms(phone,4)
            .compose(view.applySchedulers())
            .subscribe(object : JkxClientNetworkObserver<ILoginContractCode.View, ApiResponse<String>>(this) {

                override fun onError(view: ILoginContractCode.View, throwable: Throwable) {
                    view.onResponseSendMsg(false, null)
                    view.hideLoading()
                }

                override fun onSuccess(view: ILoginContractCode.View, data: ApiResponse<String>) {
                    view.onResponseSendMsg(true, data)
                    view.hideLoading()
                }

                override fun onFail(view: ILoginContractCode.View, data: ApiResponse<String>) {
                    view.onResponseSendMsg(false, data)
                    view.hideLoading()
                }

            })
    }


}
