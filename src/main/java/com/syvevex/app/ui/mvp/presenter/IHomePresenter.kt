/*
 * Drives the home screen through three independent requests on getJkxClientService: home data, the
 * district list for the stored city, and a paged store search. Location comes from the latLon
 * value held by USpUtils and is read fresh on each call rather than kept in the presenter. Home
 * data and store search show loading and hide it after the view callback in every branch, while
 * the district request does not touch the loading state. Each callback passes a success flag and
 * the response, or null on a thrown error.
 */
package com.syvevex.app.ui.mvp.presenter

import com.syvevex.app.base.BasePresenter
import com.syvevex.app.network.action.JkxClientNetworkObserver
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.network.retrofit.OpenPlatApi
import com.syvevex.app.ui.mvp.contract.IHomeContract
import com.syvevex.app.ui.mvp.model.ACommonBean
import com.syvevex.app.ui.mvp.model.AddressEntity
import com.syvevex.app.ui.mvp.model.HomeBean
import com.syvevex.app.ui.mvp.model.StoreEntity
import com.syvevex.app.utils.USpUtils

import java.util.ArrayList

class IHomePresenter : BasePresenter<IHomeContract.View>(), IHomeContract.Presenter {

    override fun requestHome() {
        view.showLoading()
        OpenPlatApi.getJkxClientService()
            .homeData()
            .compose(view.applySchedulers())
            .subscribe(object :
                JkxClientNetworkObserver<IHomeContract.View, ApiResponse<HomeBean>>(this) {
                override fun onError(view: IHomeContract.View, throwable: Throwable) {
                    view.onResponseHome(false, null)
                    view.hideLoading()
                }

                override fun onSuccess(view: IHomeContract.View, data: ApiResponse<HomeBean>) {
                    view.onResponseHome(true, data)
                    view.hideLoading()
                }

                override fun onFail(view: IHomeContract.View, data: ApiResponse<HomeBean>) {
                    view.onResponseHome(false, data)
                    view.hideLoading()
                }
            })
    }

    override fun requestCityList() {
        // A stored cityCode of 0 is replaced by the fixed code 510100, so the district request is
        // always sent with a nonzero city code; any other stored code is used as it is.
        var latLon = USpUtils.getInstance().latLon
        val cityCode = (if (latLon.cityCode == 0) 510100 else latLon.cityCode)
        OpenPlatApi.getJkxClientService()
            .getDistrictByCity(cityCode)
            .compose(view.applySchedulers())
            .subscribe(object :
                JkxClientNetworkObserver<IHomeContract.View, ApiResponse<ArrayList<AddressEntity>>>(this) {
                // There is no showLoading or hideLoading anywhere in this request, so it leaves
                // the loading state untouched in every branch.
                override fun onError(
                    view: IHomeContract.View,
                    throwable: Throwable
                ) {
                    view.onResponseCity(false, null)
                }

                override fun onSuccess(
                    view: IHomeContract.View,
                    data: ApiResponse<ArrayList<AddressEntity>>
                ) {
                    view.onResponseCity(true, data)
                }

                override fun onFail(
                    view: IHomeContract.View,
                    data: ApiResponse<ArrayList<AddressEntity>>
                ) {
                    view.onResponseCity(false, data)
                }
            })
    }

    /**
     * lat and lon are always sent, whatever the sort type; only the city filter depends on it.
     */
    override fun requestStoreFind(page: Int, sortType: Int, nearby: Boolean?, distanceM: Int?, grades: Int?) {
        view.showLoading()
        var latlon = USpUtils.getInstance().latLon
        val lat = latlon.lat
        val lon = latlon.lon
        // the city filter is only sent for some sort types
        var cityCode:Int? = null
        // For example, sortType 1 with grades 1 or 2 sends the stored city code, and sortType 1
        // with grades 3 or null sends null. sortType 2, 3 or 4 sends the code whatever grades is.
        // Unlike requestCityList, a stored 0 is sent as 0 and not replaced.
        if(sortType == 1 && grades != null && (grades == 1 || grades == 2)){
            cityCode = latlon.cityCode;
        }
        if(sortType == 2 || sortType == 3 || sortType == 4){
            cityCode = latlon.cityCode;
        }
        // The fixed 20 is the page size, and the null arguments are filters this presenter never
        // sets.
        OpenPlatApi.getJkxClientService()
            .homeStoreFind(page, 20, sortType, distanceM, grades, lat, lon, nearby, null, null, cityCode, null)
            .compose(view.applySchedulers())
            .subscribe(object :
                JkxClientNetworkObserver<IHomeContract.View, ApiResponse<ACommonBean<ArrayList<StoreEntity>>>>(
                    this
                ) {
                override fun onError(
                    view: IHomeContract.View,
                    throwable: Throwable
                ) {
                    view.onResonseStore(false, null)
                    view.hideLoading()
                }

                override fun onSuccess(
                    view: IHomeContract.View,
                    data: ApiResponse<ACommonBean<ArrayList<StoreEntity>>>
                ) {
                    view.onResonseStore(true, data)
                    view.hideLoading()
                }

                override fun onFail(
                    view: IHomeContract.View,
                    data: ApiResponse<ACommonBean<ArrayList<StoreEntity>>>
                ) {
                    view.onResonseStore(false, data)
                    view.hideLoading()
                }
            })
    }
}
