/*
 * Runs one request for the about screen. It shows loading, calls apliyPay on the token client
 * service with a fixed argument, applies the view's schedulers, and sends the outcome to
 * onResponseApp.
 */
package com.syvevex.app.ui.mvp.presenter

import com.syvevex.app.base.BasePresenter
import com.syvevex.app.network.action.JkxClientNetworkObserver
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.network.retrofit.OpenPlatApi
import com.syvevex.app.ui.mvp.contract.IAboutContract

/**
 * 本类作用：关于Presenter
 */
class IAboutPresenter : BasePresenter<IAboutContract.View>(), IAboutContract.Presenter {


        override fun requestApp() {
        view.showLoading()
        // The observer is built with this presenter and decides which of the three callbacks below
        // runs. Every callback ends with hideLoading, which clears the indicator shown above.
        OpenPlatApi.getJkxTokenClientService().apliyPay("")
                .compose(view.applySchedulers())
                .subscribe(object : JkxClientNetworkObserver<IAboutContract.View, ApiResponse<String>>(this@IAboutPresenter) {
                    override fun onSuccess(view: IAboutContract.View, bean: ApiResponse<String>) {
                        view.onResponseApp(true, bean)
                        view.hideLoading()
                    }

                    // An error has no response body, so the view gets null here. onFail, by
                    // contrast, passes on the response it received.
                    override fun onError(view: IAboutContract.View, e: Throwable) {
                        view.onResponseApp(false, null)
                        view.hideLoading()
                    }

                    override fun onFail(view: IAboutContract.View, bean: ApiResponse<String>) {
                        view.onResponseApp(false, bean)
                        view.hideLoading()
                    }
                })
    }

}
