/*
 * Feeds the store detail screen through three token-service requests: store details for a date
 * range, products for a single day, and a collect call for the store. The requests are
 * independent: each calls showLoading first, runs on the view's schedulers and reports to its own
 * view callback with a success flag and the response (or false and null on error). Each completion
 * then calls hideLoading, so when requests overlap, the first to finish hides the indicator while
 * the others may still be running.
 */
package com.syvevex.app.ui.mvp.presenter

import com.syvevex.app.base.BasePresenter
import com.syvevex.app.network.action.JkxClientNetworkObserver
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.network.retrofit.OpenPlatApi
import com.syvevex.app.ui.mvp.contract.IStoreInfoContract
import com.syvevex.app.ui.mvp.model.PubBean
import com.syvevex.app.ui.mvp.model.StoreInfoEntity

class IStoreInfoPresenter : BasePresenter<IStoreInfoContract.View>(),
    IStoreInfoContract.Presenter {
    /**
     * The dates are passed through as untouched strings, so their format and the order of start
     * and end are left to the caller and the server.
     */
    override fun requestStoreInfo(id: Int?, startDate: String?, endDate: String?) {
        view.showLoading()
        OpenPlatApi.getJkxTokenClientService().hotelInfo(
            id, startDate, endDate
        )
            .compose(view.applySchedulers())
            .subscribe(object :
                JkxClientNetworkObserver<IStoreInfoContract.View, ApiResponse<StoreInfoEntity>>(
                    this
                ) {
                override fun onSuccess(
                    view: IStoreInfoContract.View,
                    data: ApiResponse<StoreInfoEntity>
                ) {
                    view.onResponseStoreInfo(true, data)
                    view.hideLoading()
                }

                override fun onFail(
                    view: IStoreInfoContract.View,
                    data: ApiResponse<StoreInfoEntity>
                ) {
                    view.onResponseStoreInfo(false, data)
                    view.hideLoading()
                }

                override fun onError(view: IStoreInfoContract.View, throwable: Throwable) {
                    view.onResponseStoreInfo(false, null)
                    view.hideLoading()
                }
            })
    }

    /**
     * Products are fetched for the one day given by thisDay; a null id or day is sent as is.
     */
    override fun requestProduct(id: Int?, thisDay: String?) {
        view.showLoading()
        OpenPlatApi.getJkxTokenClientService().userProduct(id, thisDay)
            .compose(view.applySchedulers())
            .subscribe(object :
                JkxClientNetworkObserver<IStoreInfoContract.View, ApiResponse<ArrayList<PubBean>>>(this) {
                override fun onSuccess(
                    view: IStoreInfoContract.View,
                    data: ApiResponse<ArrayList<PubBean>>
                ) {
                    // Product results go to onResponsePro, separate from the store info callback,
                    // so the view can fill each part as it arrives.
                    view.onResponsePro(true, data)
                    view.hideLoading()
                }

                override fun onFail(
                    view: IStoreInfoContract.View,
                    data: ApiResponse<ArrayList<PubBean>>
                ) {
                    view.onResponsePro(false, data)
                    view.hideLoading()
                }

                override fun onError(view: IStoreInfoContract.View, throwable: Throwable) {
                    view.onResponsePro(false, null)
                    view.hideLoading()
                }
            })
    }

    /**
     * The "STORE" type is a fixed literal, so this only ever collects stores. The collection
     * list's requestUn makes the same call with the same type.
     */
    override fun requestCollect(id: Int?) {
        view.showLoading()
        OpenPlatApi.getJkxTokenClientService().userCollect(
            id, "STORE"
        )
            .compose(view.applySchedulers())
            .subscribe(object :
                JkxClientNetworkObserver<IStoreInfoContract.View, ApiResponse<String>>(this) {
                override fun onSuccess(view: IStoreInfoContract.View, data: ApiResponse<String>) {
                    view.onResponseCollect(true, data)
                    view.hideLoading()
                }

                override fun onFail(view: IStoreInfoContract.View, data: ApiResponse<String>) {
                    view.onResponseCollect(false, data)
                    view.hideLoading()
                }

                override fun onError(view: IStoreInfoContract.View, throwable: Throwable) {
                    view.onResponseCollect(false, null)
                    view.hideLoading()
                }
            })
    }
}
