/*
 * Backs the store-collection list. One method loads a page of collected stores using the stored
 * position, and the other sends a collect call for one store by id. Both go through the token
 * client service, report back with a success flag plus the response (or false and null on error),
 * and then call hideLoading.
 */
package com.syvevex.app.ui.mvp.presenter

import com.syvevex.app.base.BasePresenter
import com.syvevex.app.network.action.JkxClientNetworkObserver
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.network.retrofit.OpenPlatApi
import com.syvevex.app.ui.mvp.contract.IShopCollectContract
import com.syvevex.app.ui.mvp.model.ACommonBean
import com.syvevex.app.ui.mvp.model.StoreEntity
import com.syvevex.app.utils.USpUtils

class IShopCollectPresenter : BasePresenter<IShopCollectContract.View>(),
    IShopCollectContract.Presenter {
    /**
     * Pages are fixed at 20 items. The coordinates are read at call time, so pages loaded before
     * and after a change to the stored position are sent with different coordinates.
     */
    override fun requestShoreList(page: Int) {
        view.showLoading()
        val bean = USpUtils.getInstance().latLon
        val lat = bean.lat
        val lon = bean.lon
        OpenPlatApi.getJkxTokenClientService().storeList(page, 20, lat, lon)
            .compose(view.applySchedulers())
            .subscribe(object :
                JkxClientNetworkObserver<IShopCollectContract.View, ApiResponse<ACommonBean<ArrayList<StoreEntity>>>>(
                    this
                ) {
                override fun onSuccess(
                    view: IShopCollectContract.View,
                    data: ApiResponse<ACommonBean<ArrayList<StoreEntity>>>
                ) {
                    view.onResponseStoreList(true, data)
                    view.hideLoading()
                }

                override fun onFail(
                    view: IShopCollectContract.View,
                    data: ApiResponse<ACommonBean<ArrayList<StoreEntity>>>
                ) {
                    view.onResponseStoreList(false, data)
                    view.hideLoading()
                }

                override fun onError(view: IShopCollectContract.View, throwable: Throwable) {
                    view.onResponseStoreList(false, null)
                    view.hideLoading()
                }
            })
    }

    /**
     * Sends the same userCollect call, with the literal type "STORE", that
     * IStoreInfoPresenter.requestCollect sends. Nothing here tells the two apart, and only
     * onResponseUn reports the outcome.
     */
    override fun requestUn(id: Int?) {
        view.showLoading()
        OpenPlatApi.getJkxTokenClientService().userCollect(
            id, "STORE"
        )
            .compose(view.applySchedulers())
            .subscribe(object :
                JkxClientNetworkObserver<IShopCollectContract.View, ApiResponse<String>>(this) {
                override fun onSuccess(
                    view: IShopCollectContract.View,
                    data: ApiResponse<String>
                ) {
                    view.onResponseUn(true, data)
                    view.hideLoading()
                }

                override fun onFail(view: IShopCollectContract.View, data: ApiResponse<String>) {
                    view.onResponseUn(false, data)
                    view.hideLoading()
                }

                override fun onError(view: IShopCollectContract.View, throwable: Throwable) {
                    view.onResponseUn(false, null)
                    view.hideLoading()
                }
            })
    }
}
