/*
 * Sends the account requests to the view's backend: binding a Wx account, loading the user's info
 * and logging in with a code. Each method shows loading, sends one request, and passes the view a
 * success flag with the response, or null after an error, before hiding the loading. The presenter
 * keeps no state between calls.
 */
package com.syvevex.app.ui.mvp.presenter

import com.syvevex.app.base.BasePresenter
import com.syvevex.app.network.action.JkxClientNetworkObserver
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.network.retrofit.OpenPlatApi
import com.syvevex.app.ui.mvp.contract.ISysContract
import com.syvevex.app.ui.mvp.model.UserInfoEntity
import com.syvevex.app.ui.mvp.model.WxLoginEntity

class ISysPresenter : BasePresenter<ISysContract.View>(), ISysContract.Presenter {

    /**
     * type and unionId are both nullable and go to boundWx unchanged; the String response reaches
     * the view through onResponseWxBind.
     */
    override fun requestWxBind(type: Int?, unionId: String?) {
        view.showLoading()
        OpenPlatApi.getJkxTokenClientService()
            .boundWx(type,unionId)
            .compose(view.applySchedulers())
            .subscribe(object :
                JkxClientNetworkObserver<ISysContract.View, ApiResponse<String>>(
                    this@ISysPresenter
                ) {
                override fun onError(view: ISysContract.View, throwable: Throwable) {
                    view.onResponseWxBind(false, null)
                    view.hideLoading()
                }


                override fun onSuccess(view: ISysContract.View, data: ApiResponse<String>) {
                    view.onResponseWxBind(true, data)
                    view.hideLoading()
                }

                override fun onFail(view: ISysContract.View, data: ApiResponse<String>) {
                    view.onResponseWxBind(false, data)
                    view.hideLoading()
                }
            })

    }


    /**
     * Reads info as a property of the token service, so the request takes no arguments. The
     * UserInfoEntity response is passed on without being read here.
     */
    override fun requestInfo() {
        view.showLoading()
        OpenPlatApi.getJkxTokenClientService()
            .info
            .compose(view.applySchedulers())
            .subscribe(object :
                JkxClientNetworkObserver<ISysContract.View, ApiResponse<UserInfoEntity>>(
                    this@ISysPresenter
                ) {
                override fun onError(view: ISysContract.View, throwable: Throwable) {
                    view.onResponseInfo(false, null)
                    view.hideLoading()
                }


                override fun onSuccess(
                    view: ISysContract.View, data: ApiResponse<UserInfoEntity>,
                ) {
                    view.onResponseInfo(true, data)
                    view.hideLoading()
                }

                override fun onFail(
                    view: ISysContract.View, data: ApiResponse<UserInfoEntity>,
                ) {
                    view.onResponseInfo(false, data)
                    view.hideLoading()
                }
            })

    }


    /**
     * Unlike the other two calls, this uses getJkxClientService, and the code string is forwarded
     * as given. The callbacks are declared in a different order from the other methods. The
     * observer decides which one runs, so that order has no effect.
     */
    override fun requestWxLogin(code: String) {
        view.showLoading()
        OpenPlatApi.getJkxClientService()
            .wxLogin(code)
            .compose(view.applySchedulers())
            .subscribe(object : JkxClientNetworkObserver<ISysContract.View,ApiResponse<WxLoginEntity>>(this@ISysPresenter) {
                override fun onSuccess(view: ISysContract.View, data: ApiResponse<WxLoginEntity>) {
                    view.onResponseWxLogin(true, data)
                    view.hideLoading()
                }

                override fun onFail(view: ISysContract.View, data: ApiResponse<WxLoginEntity>) {
                    view.onResponseWxLogin(false, data)
                    view.hideLoading()
                }

                override fun onError(view: ISysContract.View, throwable: Throwable) {
                    view.onResponseWxLogin(false, null)
                    view.hideLoading()
                }


            })

    }
}
