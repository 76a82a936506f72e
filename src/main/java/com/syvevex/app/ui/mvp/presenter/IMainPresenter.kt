/*
 * Drives the main screen's three requests: a TianQiBean fetch, a start image fetch and a jpush
 * call, each forwarding its outcome to one IMainContract.View method. The first two wrap the call
 * in showLoading and hideLoading. requestJgPush neither shows nor hides the indicator, so it
 * leaves the loading state untouched.
 */
package com.syvevex.app.ui.mvp.presenter

import com.syvevex.app.base.BasePresenter
import com.syvevex.app.constant.UserPreference
import com.syvevex.app.network.action.JkxClientNetworkObserver
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.network.retrofit.OpenPlatApi
import com.syvevex.app.ui.mvp.contract.IMainContract
import com.syvevex.app.ui.mvp.model.TianQiBean

class IMainPresenter : BasePresenter<IMainContract.View>(), IMainContract.Presenter {


    override fun requestTQ(city: String?) {
        view.showLoading()
        // This uses the getJkxClientService overload that takes UserPreference.TIAN_QI. It passes
        // UserPreference.TIANQI_GD plus the nullable city to tianqiApi.
        OpenPlatApi.getJkxClientService(UserPreference.TIAN_QI)
            .tianqiApi(UserPreference.TIANQI_GD, city)
            .compose(view.applySchedulers())
            .subscribe(object : JkxClientNetworkObserver<IMainContract.View, TianQiBean>(this) {

                override fun onError(view: IMainContract.View, throwable: Throwable) {
                    view.onResponseTQApi(false, null)
                    view.hideLoading()
                }

                override fun onSuccess(view: IMainContract.View, data: TianQiBean) {
                    view.onResponseTQApi(true, data)
                    view.hideLoading()
                }

                override fun onFail(view: IMainContract.View, data: TianQiBean) {
                    view.onResponseTQApi(false, data)
                    view.hideLoading()
                }

            })
    }

    override fun requestImg() {
        view.showLoading()
        OpenPlatApi.getJkxClientService()
            .appStartImg()
            .compose(view.applySchedulers())
            .subscribe(object : JkxClientNetworkObserver<IMainContract.View, ApiResponse<String>>(this) {

                override fun onError(view: IMainContract.View, throwable: Throwable) {
                    view.onResponseLuanchImg(false, null)
                    view.hideLoading()
                }

                override fun onSuccess(view: IMainContract.View, data: ApiResponse<String>) {
                    view.onResponseLuanchImg(true, data)
                    view.hideLoading()
                }

                override fun onFail(view: IMainContract.View, data: ApiResponse<String>) {
                    view.onResponseLuanchImg(false, data)
                    view.hideLoading()
                }

            })

    }

    override fun requestJgPush(jpushId: String?) {
        // There is no showLoading here, and none of the callbacks below call hideLoading, so a
        // result reaches the view only through onResponseJgPush. Unlike the other two requests,
        // this one uses the token client service.
        OpenPlatApi.getJkxTokenClientService()
            .jpush(jpushId)
            .compose(view.applySchedulers())
            .subscribe(object : JkxClientNetworkObserver<IMainContract.View, ApiResponse<String>>(this) {

                override fun onError(view: IMainContract.View, throwable: Throwable) {
                    view.onResponseJgPush(false, null)
                }

                override fun onSuccess(view: IMainContract.View, data: ApiResponse<String>) {
                    view.onResponseJgPush(true, data)
                }

                override fun onFail(view: IMainContract.View, data: ApiResponse<String>) {
                    view.onResponseJgPush(false, data)
                }
            })
    }

}
