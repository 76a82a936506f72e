/*
 * Serves the password-setting screen with four independent requests: setting a password for a
 * mobile number, binding by union id, logging in with user name and password, and fetching user
 * info. Password setting and login go through the plain client service, while binding and info go
 * through the token client service. Each request calls showLoading, subscribes on the view's
 * schedulers and reports to the view with a success flag and the response (or false and null on
 * error) before calling hideLoading. Nothing here enforces an order between the calls; the view
 * decides it from the results.
 */
package com.syvevex.app.ui.mvp.presenter

import com.syvevex.app.base.BasePresenter
import com.syvevex.app.network.action.JkxClientNetworkObserver
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.network.retrofit.OpenPlatApi
import com.syvevex.app.ui.mvp.contract.ISettingPwdContract
import com.syvevex.app.ui.mvp.model.LoginEntity
import com.syvevex.app.ui.mvp.model.UserInfoEntity

class ISettingPwdPresenter : BasePresenter<ISettingPwdContract.View>(),
    ISettingPwdContract.Presenter {
    /**
     * Mobile and password are sent as given, nulls included. No checks are made here, so any
     * validation has to happen before this call.
     */
    override fun requestSetPwd(mobile: String?, pwd: String?) {
        view.showLoading()
        OpenPlatApi.getJkxClientService().initPwd(
            mobile, pwd
        )
            .compose(view.applySchedulers())
            .subscribe(object :
                JkxClientNetworkObserver<ISettingPwdContract.View, ApiResponse<String>>(this) {
                override fun onSuccess(view: ISettingPwdContract.View, data: ApiResponse<String>) {
                    view.onResponseSettingPwd(true, data)
                    view.hideLoading()
                }

                override fun onFail(view: ISettingPwdContract.View, data: ApiResponse<String>) {
                    view.onResponseSettingPwd(false, data)
                    view.hideLoading()
                }

                override fun onError(view: ISettingPwdContract.View, throwable: Throwable) {
                    view.onResponseSettingPwd(false, null)
                    view.hideLoading()
                }
            })
    }

    override fun requestWxBind(unionId: String?) {
        view.showLoading()
        // The first argument is fixed at 1 for every bind request; only the union id varies.
        OpenPlatApi.getJkxTokenClientService().boundWx(1, unionId)
            .compose(view.applySchedulers())
            .subscribe(object :
                JkxClientNetworkObserver<ISettingPwdContract.View, ApiResponse<String>>(this) {
                override fun onSuccess(view: ISettingPwdContract.View, data: ApiResponse<String>) {
                    view.onResponseWxBind(true, data)
                    view.hideLoading()
                }

                override fun onFail(view: ISettingPwdContract.View, data: ApiResponse<String>) {
                    view.onResponseWxBind(false, data)
                    view.hideLoading()
                }

                override fun onError(view: ISettingPwdContract.View, throwable: Throwable) {
                    view.onResponseWxBind(false, null)
                    view.hideLoading()
                }
            })
    }

    /**
     * Unlike the other methods, this one takes a non-null user name and password, so a caller
     * holding nullable values must check them first.
     */
    override fun requestLogin(userName: String, pwd: String) {
        view.showLoading()
        OpenPlatApi.getJkxClientService()
            .loginPwd(userName, pwd)
            .compose(view.applySchedulers())
            .subscribe(object :
                JkxClientNetworkObserver<ISettingPwdContract.View, ApiResponse<LoginEntity>>(this) {
                override fun onSuccess(
                    view: ISettingPwdContract.View,
                    data: ApiResponse<LoginEntity>
                ) {
                    view.onResponseLogin(true, data)
                    view.hideLoading()
                }

                override fun onFail(
                    view: ISettingPwdContract.View,
                    data: ApiResponse<LoginEntity>
                ) {
                    // A failed login still passes the response so the view can show its content;
                    // only a thrown error gives null.
                    view.onResponseLogin(false, data)
                    view.hideLoading()
                }

                override fun onError(view: ISettingPwdContract.View, throwable: Throwable) {
                    view.onResponseLogin(false, null)
                    view.hideLoading()
                }
            })
    }

    /**
     * Takes no arguments, so the info returned depends only on the token client service call.
     */
    override fun requestInfo() {
        view.showLoading()
        OpenPlatApi.getJkxTokenClientService().getInfo()
            .compose(view.applySchedulers())
            .subscribe(object :
                JkxClientNetworkObserver<ISettingPwdContract.View, ApiResponse<UserInfoEntity>>(
                    this
                ) {
                override fun onSuccess(
                    view: ISettingPwdContract.View,
                    data: ApiResponse<UserInfoEntity>
                ) {
                    view.onResponseInfo(true, data)
                    view.hideLoading()
                }

                override fun onFail(
                    view: ISettingPwdContract.View,
                    data: ApiResponse<UserInfoEntity>
                ) {
                    view.onResponseInfo(false, data)
                    view.hideLoading()
                }

                override fun onError(view: ISettingPwdContract.View, throwable: Throwable) {
                    view.onResponseInfo(false, null)
                    view.hideLoading()
                }
            })
    }
}
