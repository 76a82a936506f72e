/*
 * Presents the login screen's requests: password login, user info, requestJg key login,
 * requestWxLogin code login, SMS code sending and registration. Every method follows one pattern:
 * showLoading, build an observable from OpenPlatApi, apply view.applySchedulers, then subscribe a
 * JkxClientNetworkObserver created with this presenter. Its onSuccess, onFail and onError
 * callbacks forward true with data, false with data, or false with null to one view method per
 * request, then call hideLoading. The login, info and code paths match ILoginCodePresenter apart
 * from the sendSms argument.
 */
package com.syvevex.app.ui.mvp.presenter

import android.os.Handler

import com.syvevex.app.base.BasePresenter
import com.syvevex.app.network.action.JkxClientNetworkObserver
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.network.retrofit.OpenPlatApi
import com.syvevex.app.ui.mvp.contract.ILoginContract
import com.syvevex.app.ui.mvp.model.LoginEntity
import com.syvevex.app.ui.mvp.model.UserInfoEntity
import com.syvevex.app.ui.mvp.model.WxLoginEntity

class ILoginPresenter : BasePresenter<ILoginContract.View>(), ILoginContract.Presenter {

    /**
     * Inside the observer, the callback parameter named view shadows the presenter's view
     * property, so the callbacks use the view that JkxClientNetworkObserver hands them.
     */
    override fun requestLogin(userName: String, pwd: String) {
        view.showLoading()
        OpenPlatApi.getJkxClientService()
            .loginPwd(userName, pwd)
            .compose(view.applySchedulers())
            .subscribe(object : JkxClientNetworkObserver<ILoginContract.View, ApiResponse<LoginEntity>>(this) {

                // A thrown error has no server response, hence null. onFail instead passes the
                // response it received, with false, so the view can still read its contents.
                override fun onError(view: ILoginContract.View, throwable: Throwable) {
                    view.onResponseLogin(false, null)
                    view.hideLoading()
                }

                override fun onSuccess(
                    view: ILoginContract.View,
                    data: ApiResponse<LoginEntity>
                ) {
                    view.onResponseLogin(true, data)
                    view.hideLoading()
                }

                override fun onFail(view: ILoginContract.View, data: ApiResponse<LoginEntity>) {
                    view.onResponseLogin(false, data)
                    view.hideLoading()
                }

            })
    }

    override fun requestInfo() {
        view.showLoading()
        // This is the only request in this class that uses getJkxTokenClientService. All the
        // others use getJkxClientService.
        OpenPlatApi.getJkxTokenClientService()
            .info
            .compose(view.applySchedulers())
            .subscribe(object : JkxClientNetworkObserver<ILoginContract.View, ApiResponse<UserInfoEntity>>(this) {

                override fun onError(view: ILoginContract.View, throwable: Throwable) {
                    view.onResponseInfo(false, null)
                    view.hideLoading()
                }

                override fun onSuccess(
                    view: ILoginContract.View,
                    data: ApiResponse<UserInfoEntity>
                ) {
                    // Success is reported through Handler().postDelayed, which posts to the Looper
                    // of the thread running onSuccess. With the 1000 ms delay, the view gets
                    // onResponseInfo and hideLoading a second after the response, while onFail and
                    // onError report immediately.
                    Handler().postDelayed({
                        view.onResponseInfo(true, data)
                        view.hideLoading()
                    }, 1000)

                }

                override fun onFail(
                    view: ILoginContract.View,
                    data: ApiResponse<UserInfoEntity>
                ) {
                    view.onResponseInfo(false, data)
                    view.hideLoading()
                }

            })
    }

    /**
     * key is nullable and goes to loginJg unchanged. The result is a LoginEntity response, as in
     * requestLogin, but it is reported through onResponseJG.
     */
    override fun requestJg(key: String?) {
        view.showLoading()
        OpenPlatApi.getJkxClientService()
            .loginJg(key)
            .compose(view.applySchedulers())
            .subscribe(object : JkxClientNetworkObserver<ILoginContract.View, ApiResponse<LoginEntity>>(this) {

                override fun onError(view: ILoginContract.View, throwable: Throwable) {
                    view.onResponseJG(false, null)
                    view.hideLoading()
                }

                override fun onSuccess(
                    view: ILoginContract.View,
                    data: ApiResponse<LoginEntity>
                ) {
                    view.onResponseJG(true, data)
                    view.hideLoading()
                }

                override fun onFail(view: ILoginContract.View, data: ApiResponse<LoginEntity>) {
                    view.onResponseJG(false, data)
                    view.hideLoading()
                }

            })
    }

    /**
     * These callbacks are declared in the order success, fail, error. Declaration order has no
     * effect, since the observer decides which one runs.
     */
    override fun requestWxLogin(code : String) {
        view.showLoading()
        OpenPlatApi.getJkxClientService()
            .wxLogin(code)
            .compose(view.applySchedulers())
            .subscribe(object : JkxClientNetworkObserver<ILoginContract.View, ApiResponse<WxLoginEntity>>(this) {

                override fun onSuccess(
                    view: ILoginContract.View,
                    data: ApiResponse<WxLoginEntity>
                ) {
                    view.onResponseWxLogin(true, data)
                    view.hideLoading()
                }

                override fun onFail(view: ILoginContract.View, data: ApiResponse<WxLoginEntity>) {
                    view.onResponseWxLogin(false, data)
                    view.hideLoading()
                }

                override fun onError(view: ILoginContract.View, throwable: Throwable) {
                    view.onResponseWxLogin(false, null)
                    view.hideLoading()
                }

            })

    }

    override fun requestSendCode(phone: String) {
        view.showLoading()
        OpenPlatApi.getJkxClientService()
            .sendSms(phone,1)
            .compose(view.applySchedulers())
            .subscribe(object : JkxClientNetworkObserver<ILoginContract.View, ApiResponse<String>>(this) {

                override fun onError(view: ILoginContract.View, throwable: Throwable) {
                    view.onResponseSendMsg(false, null)
                    view.hideLoading()
                }

                override fun onSuccess(view: ILoginContract.View, data: ApiResponse<String>) {
                    view.onResponseSendMsg(true, data)
                    view.hideLoading()
                }

                override fun onFail(view: ILoginContract.View, data: ApiResponse<String>) {
                    view.onResponseSendMsg(false, data)
                    view.hideLoading()
                }

            })
    }

    /**
     * register's response is typed as a String ApiResponse. It reaches the view through
     * onResponseRegister with the same true, false and null conventions as the other requests.
     */
    override fun requestRegister(phone: String, code: String) {
        view.showLoading()
        OpenPlatApi.getJkxClientService()
            .register(phone, code)
            .compose(view.applySchedulers())
            .subscribe(object : JkxClientNetworkObserver<ILoginContract.View, ApiResponse<String>>(this) {

                override fun onError(view: ILoginContract.View, throwable: Throwable) {
                    view.onResponseRegister(false, null)
                    view.hideLoading()
                }

                override fun onSuccess(view: ILoginContract.View, data: ApiResponse<String>) {
                    view.onResponseRegister(true, data)
                    view.hideLoading()
                }

                override fun onFail(view: ILoginContract.View, data: ApiResponse<String>) {
                    view.onResponseRegister(false, data)
                    view.hideLoading()
                }

            })
    }

}
