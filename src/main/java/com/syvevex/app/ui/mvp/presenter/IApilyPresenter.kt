/*
 * Handles the payment screen's three calls to the token client service. Two of them send the order
 * id with a fixed second argument: "ZFB" for orderApily and "WX" for orderWechat. The third
 * fetches the order details. Each call shows loading, applies the view's schedulers, sends the
 * observer's success, error or failure result to its own view callback, and then hides loading.
 * The order id is passed through unchanged, null included, and nothing here checks it.
 */
package com.syvevex.app.ui.mvp.presenter

import com.syvevex.app.base.BasePresenter
import com.syvevex.app.network.action.JkxClientNetworkObserver
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.network.retrofit.OpenPlatApi
import com.syvevex.app.ui.mvp.contract.IAPayContract
import com.syvevex.app.ui.mvp.model.OrderInfoBean
import com.syvevex.app.ui.mvp.model.WechatEntity

class IApilyPresenter : BasePresenter<IAPayContract.View>(), IAPayContract.Presenter {


        override fun requestApily(orderId : Int?) {
        view.showLoading()
        // Replies arrive as ApiResponse<String> and go to onResponseApliy. An error yields null,
        // and a failure yields the response that was received.
        OpenPlatApi.getJkxTokenClientService().orderApily(orderId, "ZFB")
                .compose(view.applySchedulers())
                .subscribe(object : JkxClientNetworkObserver<IAPayContract.View, ApiResponse<String>>(this@IApilyPresenter) {
                    override fun onSuccess(view: IAPayContract.View, bean: ApiResponse<String>) {
                        view.onResponseApliy(true, bean)
                        view.hideLoading()
                    }

                    // As in every callback in this file, the view is notified before hideLoading
                    // runs.
                    override fun onError(view: IAPayContract.View, e: Throwable) {
                        view.onResponseApliy(false, null)
                        view.hideLoading()
                    }

                    override fun onFail(view: IAPayContract.View, bean: ApiResponse<String>) {
                        view.onResponseApliy(false, bean)
                        view.hideLoading()
                    }
                })
    }

    override fun requestWechat(orderId: Int?) {
        view.showLoading()
        // Unlike requestApily, the reply type here is ApiResponse<WechatEntity>, and it is
        // delivered to onResponseWechat.
        OpenPlatApi.getJkxTokenClientService().orderWechat(orderId, "WX")
                .compose(view.applySchedulers())
                .subscribe(object : JkxClientNetworkObserver<IAPayContract.View, ApiResponse<WechatEntity>>(this@IApilyPresenter) {
                    override fun onSuccess(view: IAPayContract.View, bean: ApiResponse<WechatEntity>) {
                        view.onResponseWechat(true, bean)
                        view.hideLoading()

                    }

                    override fun onError(view: IAPayContract.View, e: Throwable) {
                        view.onResponseWechat(false, null)
                        view.hideLoading()
                    }

                    override fun onFail(view: IAPayContract.View, bean: ApiResponse<WechatEntity>) {
                        view.onResponseWechat(false, bean)
                        view.hideLoading()
                    }
                })
    }

    override fun requestOrder(orderId: Int?) {
        view.showLoading()
        // orderInfo takes only the id, and the resulting OrderInfoBean response reaches the view
        // through onResponseOrderDes.
        OpenPlatApi.getJkxTokenClientService().orderInfo(orderId)
                .compose(view.applySchedulers())
                .subscribe(object : JkxClientNetworkObserver<IAPayContract.View, ApiResponse<OrderInfoBean>>(this@IApilyPresenter) {
                    override fun onSuccess(view: IAPayContract.View, bean: ApiResponse<OrderInfoBean>) {
                        view.onResponseOrderDes(true, bean)
                        view.hideLoading()
                    }

                    // On error there is no response, so the view gets null and must not
                    // dereference it.
                    override fun onError(view: IAPayContract.View, e: Throwable) {
                        view.onResponseOrderDes(false, null)
                        view.hideLoading()
                    }

                    override fun onFail(view: IAPayContract.View, bean: ApiResponse<OrderInfoBean>) {
                        view.onResponseOrderDes(false, bean)
                        view.hideLoading()
                    }
                })
    }
}
