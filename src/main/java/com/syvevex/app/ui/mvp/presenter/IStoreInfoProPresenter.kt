/*
 * Sends the store product screen's four requests to the token client service and reports each
 * result back to the view: product info, a service order, a hotel order and a store collect. Every
 * method follows the same path. It shows loading, builds the call from its arguments, composes the
 * view's scheduler transformer, then subscribes an observer built with this presenter. Each of the
 * observer's three callbacks hands the view a success flag with the response, or null after an
 * error, and only then hides the loading. The methods keep no shared state.
 */
package com.syvevex.app.ui.mvp.presenter

import com.syvevex.app.base.BasePresenter
import com.syvevex.app.network.action.JkxClientNetworkObserver
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.network.retrofit.OpenPlatApi
import com.syvevex.app.ui.mvp.contract.IStoreInfoProContract
import com.syvevex.app.ui.mvp.model.OrderSubEntity
import com.syvevex.app.ui.mvp.model.ProductInfoBean

class IStoreInfoProPresenter : BasePresenter<IStoreInfoProContract.View>(), IStoreInfoProContract.Presenter {

    /**
     * All four arguments may be null and are passed to productInfo unchanged; the dates are
     * forwarded as given, with no check on format or order. The view gets true with the response
     * from onSuccess, false with the response from onFail, and false with null from onError, so it
     * must test for null before reading the body.
     */
    override fun requestStoreInfoPro(id: Int?, type: String?, startDate: String?, endDate: String?) {
        view.showLoading()
        OpenPlatApi.getJkxTokenClientService()
                .productInfo(id,type,startDate,endDate)
                .compose(view.applySchedulers())
                .subscribe(object : JkxClientNetworkObserver<IStoreInfoProContract.View, ApiResponse<ProductInfoBean>>(this@IStoreInfoProPresenter) {
                    // The view parameter shadows the presenter's own view property, so these
                    // callbacks work on the instance the observer passes in.
                    override fun onSuccess(view: IStoreInfoProContract.View, data: ApiResponse<ProductInfoBean>) {
                        view.onResponseStoreProInfo(true, data)
                        view.hideLoading()
                    }

                    override fun onError(view: IStoreInfoProContract.View, throwable: Throwable) {
                        view.onResponseStoreProInfo(false, null)
                        view.hideLoading()
                    }

                    override fun onFail(view: IStoreInfoProContract.View, data: ApiResponse<ProductInfoBean>) {
                        view.onResponseStoreProInfo(false, data)
                        view.hideLoading()
                    }
                })
    }

    /**
     * The five nullable arguments go to pubSpaOrderSub in the order they arrive. The result comes
     * back through onResponseOrderSub with the same true, false or null pattern as
     * requestStoreInfoPro.
     */
    override fun requestOrderSub(mobile: String?,  number: Int?, productId:Int?, reservationTime: String?
                                 ,storeType: String?) {
        view.showLoading()
        OpenPlatApi.getJkxTokenClientService()
                .pubSpaOrderSub(mobile,number,productId,reservationTime,storeType)
                .compose(view.applySchedulers())
                .subscribe(object : JkxClientNetworkObserver<IStoreInfoProContract.View, ApiResponse<OrderSubEntity>>(this@IStoreInfoProPresenter) {
                    override fun onSuccess(view: IStoreInfoProContract.View, data: ApiResponse<OrderSubEntity>) {
                        view.onResponseOrderSub(true, data)
                        view.hideLoading()
                    }

                    override fun onError(view: IStoreInfoProContract.View, throwable: Throwable) {
                        view.onResponseOrderSub(false, null)
                        view.hideLoading()
                    }

                    override fun onFail(view: IStoreInfoProContract.View, data: ApiResponse<OrderSubEntity>) {
                        view.onResponseOrderSub(false, data)
                        view.hideLoading()
                    }
                })
    }

    /**
     * Shares the OrderSubEntity response type with requestOrderSub but reports through its own
     * callback, onResponseOrderHotel, so the view can tell the two replies apart. The seven
     * arguments, including the date pair and arrival time, are forwarded to hotelOrder unchanged.
     */
    override fun requestOrderHotel(productId: Int?,roomNumber: Int?,mobile: String?,username: String?,startDate: String?,endDate: String?,arrivalEstimatedTime: String?) {
        view.showLoading()
        OpenPlatApi.getJkxTokenClientService()
                .hotelOrder(productId,roomNumber,mobile,username,startDate,endDate,arrivalEstimatedTime)
                .compose(view.applySchedulers())
                .subscribe(object : JkxClientNetworkObserver<IStoreInfoProContract.View, ApiResponse<OrderSubEntity>>(this@IStoreInfoProPresenter) {
                    override fun onSuccess(view: IStoreInfoProContract.View, data: ApiResponse<OrderSubEntity>) {
                        view.onResponseOrderHotel(true, data)
                        view.hideLoading()
                    }

                    override fun onError(view: IStoreInfoProContract.View, throwable: Throwable) {
                        view.onResponseOrderHotel(false, null)
                        view.hideLoading()
                    }

                    override fun onFail(view: IStoreInfoProContract.View, data: ApiResponse<OrderSubEntity>) {
                        view.onResponseOrderHotel(false, data)
                        view.hideLoading()
                    }
                })
    }

    /**
     * Only the id varies: the second argument to userCollect is always the fixed string "STORE".
     * The String response is passed to the view as is.
     */
    override fun requestCollect(id: Int?) {
        view.showLoading()
        OpenPlatApi.getJkxTokenClientService()
                .userCollect(id,"STORE")
                .compose(view.applySchedulers())
                .subscribe(object : JkxClientNetworkObserver<IStoreInfoProContract.View, ApiResponse<String>>(this@IStoreInfoProPresenter) {
                    override fun onSuccess(view: IStoreInfoProContract.View, data: ApiResponse<String>) {
                        view.onResponseCollect(true, data)
                        view.hideLoading()
                    }

                    override fun onError(view: IStoreInfoProContract.View, throwable: Throwable) {
                        view.onResponseCollect(false, null)
                        view.hideLoading()
                    }

                    override fun onFail(view: IStoreInfoProContract.View, data: ApiResponse<String>) {
                        view.onResponseCollect(false, data)
                        view.hideLoading()
                    }
                })
    }

}
