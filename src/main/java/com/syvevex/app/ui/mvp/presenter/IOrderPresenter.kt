/*
 * Pages through orders, fetches order counts and cancels an order for the attached view. All three
 * requests use the token client service and report through an observer. Its callbacks give the
 * view a success flag and the response, or null when a Throwable arrived. Only cancellation shows
 * and hides loading; the list and count requests leave loading to the view. No state is kept, so
 * the caller tracks the page.
 */
package com.syvevex.app.ui.mvp.presenter

import com.syvevex.app.base.BasePresenter
import com.syvevex.app.network.action.JkxClientNetworkObserver
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.network.retrofit.OpenPlatApi
import com.syvevex.app.ui.mvp.contract.IOrderContract
import com.syvevex.app.ui.mvp.model.ACommonBean
import com.syvevex.app.ui.mvp.model.OrderEntity
import com.syvevex.app.ui.mvp.model.OrderNumBean

import java.util.ArrayList

class IOrderPresenter : BasePresenter<IOrderContract.View>(), IOrderContract.Presenter {
    /**
     * Page size is fixed at 20, so each call asks for up to 20 orders of the given page. Status
     * and store name may be null and are forwarded unchanged.
     */
    override fun requestOrder(page:Int, orderStatus: String?, storeName: String?) {
        OpenPlatApi.getJkxTokenClientService().orderFind(page, 20, orderStatus, storeName)
                .compose(view!!.applySchedulers())
                .subscribe(object : JkxClientNetworkObserver<IOrderContract.View, ApiResponse<ACommonBean<ArrayList<OrderEntity>>>>(this) {
                    // Errors carry no response, so the view receives null data together with
                    // false.
                    override fun onError(view: IOrderContract.View, throwable: Throwable) {
                        view?.onResponseOrder(false, null)
                    }

                    override fun onSuccess(view: IOrderContract.View, data: ApiResponse<ACommonBean<ArrayList<OrderEntity>>>) {
                        view?.onResponseOrder(true, data)
                    }

                    override fun onFail(view: IOrderContract.View, data: ApiResponse<ACommonBean<ArrayList<OrderEntity>>>) {
                        view?.onResponseOrder(false, data)
                    }
                })
    }

    override fun requestOrderNum() {
        // The service's single argument is always given as null here.
        OpenPlatApi.getJkxTokenClientService().orderNumber(null)
                .compose(view!!.applySchedulers())
                .subscribe(object : JkxClientNetworkObserver<IOrderContract.View, ApiResponse<OrderNumBean>>(this) {
                    override fun onError(view: IOrderContract.View, throwable: Throwable) {
                        view?.onResponseOrderNum(false, null)
                    }

                    override fun onSuccess(view: IOrderContract.View, data: ApiResponse<OrderNumBean>) {
                        view?.onResponseOrderNum(true, data)
                    }

                    override fun onFail(view: IOrderContract.View, data: ApiResponse<OrderNumBean>) {
                        view?.onResponseOrderNum(false, data)
                    }
                })
    }

    /**
     * Unlike the two requests above, this one shows loading. Each callback hides it again after
     * the view has the result.
     */
    override fun requestOrderCancel(orderId: Int?) {
        view.showLoading()
        OpenPlatApi.getJkxTokenClientService().orderCancel(orderId)
                .compose(view!!.applySchedulers())
                .subscribe(object : JkxClientNetworkObserver<IOrderContract.View, ApiResponse<String>>(this) {
                    override fun onError(view: IOrderContract.View, throwable: Throwable) {
                        view?.onResponseOrderCancle(false, null)
                        view?.hideLoading()
                    }

                    override fun onSuccess(view: IOrderContract.View, data: ApiResponse<String>) {
                        view?.onResponseOrderCancle(true, data)
                        view?.hideLoading()
                    }

                    override fun onFail(view: IOrderContract.View, data: ApiResponse<String>) {
                        view?.onResponseOrderCancle(false, data)
                        view?.hideLoading()
                    }
                })
    }


}
