/*
 * Loads the details of one order and cancels an order, reporting each result to the attached view.
 * Each method shows loading, calls the token client service and subscribes with an observer. The
 * observer's callbacks pass a success flag plus the response (null after a Throwable) to the view,
 * then hide loading. The two calls share no state and can run in any order. Both need an attached
 * view, since view!! throws otherwise.
 */
package com.syvevex.app.ui.mvp.presenter

import com.syvevex.app.base.BasePresenter
import com.syvevex.app.network.action.JkxClientNetworkObserver
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.network.retrofit.OpenPlatApi
import com.syvevex.app.ui.mvp.contract.IOrderDesContract
import com.syvevex.app.ui.mvp.model.OrderInfoBean

class IOrderDesPresenter : BasePresenter<IOrderDesContract.View>(), IOrderDesContract.Presenter {
    /**
     * The order id may be null; it is passed to the service as is.
     */
    override fun requestOrder(orderId: Int?) {
        view.showLoading()

        OpenPlatApi.getJkxTokenClientService().orderInfo(orderId)
                .compose(view!!.applySchedulers())
                .subscribe(object : JkxClientNetworkObserver<IOrderDesContract.View, ApiResponse<OrderInfoBean>>(this) {
                    // Every callback reports first and hides loading second. The view here is the
                    // one the observer hands in.
                    override fun onError(view: IOrderDesContract.View, throwable: Throwable) {
                        view?.onResponseOrderDes(false, null)
                        view?.hideLoading()
                    }

                    override fun onSuccess(view: IOrderDesContract.View, data: ApiResponse<OrderInfoBean>) {
                        view?.onResponseOrderDes(true, data)
                        view?.hideLoading()
                    }

                    override fun onFail(view: IOrderDesContract.View, data: ApiResponse<OrderInfoBean>) {
                        view?.onResponseOrderDes(false, data)
                        view?.hideLoading()
                    }
                })
    }

    /**
     * Same flow as requestOrder, but the result goes to onResponseOrderCancle with a plain string
     * response.
     */
    override fun requestOrderCancel(orderId: Int?) {
        view.showLoading()
        OpenPlatApi.getJkxTokenClientService().orderCancel(orderId)
                .compose(view!!.applySchedulers())
                .subscribe(object : JkxClientNetworkObserver<IOrderDesContract.View, ApiResponse<String>>(this) {
                    override fun onError(view: IOrderDesContract.View, throwable: Throwable) {
                        view?.onResponseOrderCancle(false, null)
                        view?.hideLoading()
                    }

                    override fun onSuccess(view: IOrderDesContract.View, data: ApiResponse<String>) {
                        view?.onResponseOrderCancle(true, data)
                        view?.hideLoading()
                    }

                    override fun onFail(view: IOrderDesContract.View, data: ApiResponse<String>) {
                        view?.onResponseOrderCancle(false, data)
                        view?.hideLoading()
                    }
                })
    }

}
