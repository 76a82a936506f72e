/*
 * Drives the store-search screen. Each request method reads any location it needs from the stored
 * latitude/longitude record, makes one call on the client service, runs it through the view's
 * schedulers and hands the outcome back to the view. Every observer reports the same way: success
 * passes true with the response, failure passes false with the response, and an error passes false
 * with null; each then calls hideLoading. The presenter keeps no state between calls, and the view
 * must be attached before any request because each method uses it at once.
 */
package com.syvevex.app.ui.mvp.presenter

import com.syvevex.app.base.BasePresenter
import com.syvevex.app.network.action.JkxClientNetworkObserver
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.network.retrofit.OpenPlatApi
import com.syvevex.app.ui.mvp.contract.ISerachSContract
import com.syvevex.app.ui.mvp.model.ACommonBean
import com.syvevex.app.ui.mvp.model.AddressEntity
import com.syvevex.app.ui.mvp.model.HotSearchBean
import com.syvevex.app.ui.mvp.model.StoreEntity
import com.syvevex.app.utils.USpUtils

class ISearchSPresenter : BasePresenter<ISerachSContract.View>(), ISerachSContract.Presenter {
    /**
     * Fetches one page of 20 stores, filtered and sorted by the given options, using the stored
     * position. Page, page size and sort type are always set, while the nullable filters are
     * passed through as given.
     */
    override fun requestStoreFind(
        page: Int,
        sortType: Int,
        nearby: Boolean?,
        distanceM: Int?,
        grades: Int?,
        storeName: String?,
        storeType: String?,
        storeIds: ArrayList<Int>?
    ) {
        view.showLoading()
        // Location is read from the stored record at call time, so a position saved later is used
        // only from the next request on.
        val latLonBean = USpUtils.getInstance().latLon
        val lat = latLonBean.lat
        val lon = latLonBean.lon
        // The grade filter sends a city code only when sorting by type 1 with grade 1 or 2. For
        // example, sortType 1 with grades 2 yields the stored city code, while grades 3 or null
        // yields null.
        val gradeCityCode = if (sortType == 1 && (grades == 1 || grades == 2)) {
            latLonBean.cityCode
        } else {
            null
        }
        // Sort types 2, 3 and 4 always send the stored city code whatever the grades. Any other
        // type falls back to the grade result, so sortType 0 sends null because the grade rule
        // also needs type 1.
        val cityCode =
            if (sortType == 2 || sortType == 3 || sortType == 4) latLonBean.cityCode else gradeCityCode

        OpenPlatApi.getJkxClientService()
            .homeStoreFind(
                page,
                20,
                sortType,
                distanceM,
                grades,
                lat,
                lon,
                nearby,
                storeName,
                storeType,
                cityCode,
                storeIds
            )
            .compose(view.applySchedulers())
            .subscribe(object :
                JkxClientNetworkObserver<ISerachSContract.View, ApiResponse<ACommonBean<ArrayList<StoreEntity>>>>(
                    this
                ) {
                override fun onSuccess(
                    view: ISerachSContract.View,
                    data: ApiResponse<ACommonBean<ArrayList<StoreEntity>>>
                ) {
                    // The flag comes first so the view can tell success from failure before
                    // reading data, and loading is hidden only after the view has the result.
                    view.onResonseStore(true, data)
                    view.hideLoading()
                }

                override fun onFail(
                    view: ISerachSContract.View,
                    data: ApiResponse<ACommonBean<ArrayList<StoreEntity>>>
                ) {
                    view.onResonseStore(false, data)
                    view.hideLoading()
                }

                override fun onError(view: ISerachSContract.View, throwable: Throwable) {
                    view.onResonseStore(false, null)
                    view.hideLoading()
                }
            })

    }

    /**
     * Loads the districts of the stored city for the filter list.
     */
    override fun requestCityList() {
        view.showLoading()
        val latLon = USpUtils.getInstance().latLon
        // A stored city code of 0 is replaced by the fixed default code, and any non-zero code is
        // sent as is.
        val cityCode = if (latLon.cityCode == 0) 510100 else latLon.cityCode
        OpenPlatApi.getJkxClientService().getDistrictByCity(cityCode)
            .compose(view.applySchedulers())
            .subscribe(object :
                JkxClientNetworkObserver<ISerachSContract.View, ApiResponse<ArrayList<AddressEntity>>>(
                    this
                ) {
                override fun onSuccess(
                    view: ISerachSContract.View,
                    data: ApiResponse<ArrayList<AddressEntity>>
                ) {
                    view.onResponseCity(true, data)
                    view.hideLoading()
                }

                override fun onFail(
                    view: ISerachSContract.View,
                    data: ApiResponse<ArrayList<AddressEntity>>
                ) {
                    view.onResponseCity(false, data)
                    view.hideLoading()
                }

                override fun onError(view: ISerachSContract.View, throwable: Throwable) {
                    view.onResponseCity(false, null)
                    view.hideLoading()
                }
            })
    }

    /**
     * Loads hot search terms without calling showLoading first, though each callback still calls
     * hideLoading.
     */
    override fun requestHotList() {
        OpenPlatApi.getJkxClientService().hotFind()
            .compose(view.applySchedulers())
            .subscribe(object :
                JkxClientNetworkObserver<ISerachSContract.View, ApiResponse<ArrayList<HotSearchBean>>>(
                    this
                ) {
                override fun onSuccess(
                    view: ISerachSContract.View,
                    data: ApiResponse<ArrayList<HotSearchBean>>
                ) {
                    view.onResponseHotList(true, data)
                    view.hideLoading()
                }

                override fun onFail(
                    view: ISerachSContract.View,
                    data: ApiResponse<ArrayList<HotSearchBean>>
                ) {
                    view.onResponseHotList(false, data)
                    view.hideLoading()
                }

                override fun onError(view: ISerachSContract.View, throwable: Throwable) {
                    view.onResponseHotList(false, null)
                    view.hideLoading()
                }
            })
    }

    /**
     * Sends one search keyword to the hot-term service. A null keyword is passed on unchanged,
     * and, as with the hot list, showLoading is not called first.
     */
    override fun requestHotAdd(keyWord: String?) {
        OpenPlatApi.getJkxClientService().hotAdd(keyWord)
            .compose(view.applySchedulers())
            .subscribe(object :
                JkxClientNetworkObserver<ISerachSContract.View, ApiResponse<String>>(this) {
                override fun onSuccess(view: ISerachSContract.View, data: ApiResponse<String>) {
                    view.onResponseHotAdd(true, data)
                    view.hideLoading()
                }

                override fun onFail(view: ISerachSContract.View, data: ApiResponse<String>) {
                    view.onResponseHotAdd(false, data)
                    view.hideLoading()
                }

                override fun onError(view: ISerachSContract.View, throwable: Throwable) {
                    view.onResponseHotAdd(false, null)
                    view.hideLoading()
                }
            })
    }

}
