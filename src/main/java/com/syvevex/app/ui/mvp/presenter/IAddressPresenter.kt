/*
 * Loads address-related data for one view through four independent requests: the four-level
 * address list, hot cities, a city lookup through tianqiApi, and a sort list. Each request shows
 * loading, applies the view's schedulers and subscribes a JkxClientNetworkObserver tied to this
 * presenter. The observer picks success, error or failure, and each path reports to its own view
 * callback before hiding loading. No state is kept between calls, so they can be made in any
 * order. Each call still runs hideLoading when it finishes, even if another call is still running.
 */
package com.syvevex.app.ui.mvp.presenter

import com.syvevex.app.base.BasePresenter
import com.syvevex.app.constant.UserPreference
import com.syvevex.app.network.action.JkxClientNetworkObserver
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.network.retrofit.OpenPlatApi
import com.syvevex.app.ui.mvp.contract.IAddressContract
import com.syvevex.app.ui.mvp.model.AddSortBean
import com.syvevex.app.ui.mvp.model.AddressEntity
import com.syvevex.app.ui.mvp.model.TianQiBean

class IAddressPresenter : BasePresenter<IAddressContract.View>(), IAddressContract.Presenter {
    override fun requestAddress() {
        view.showLoading()
        // getFourlevel uses the default client service, and its list goes to onResponseAddress
        // unchanged.
        OpenPlatApi.getJkxClientService().getFourlevel()
                .compose(view.applySchedulers())
                .subscribe(object : JkxClientNetworkObserver<IAddressContract.View, ApiResponse<ArrayList<AddressEntity>>>(this@IAddressPresenter) {
                    override fun onSuccess(view: IAddressContract.View, bean: ApiResponse<ArrayList<AddressEntity>>) {
                        view.onResponseAddress(true, bean)
                        view.hideLoading()
                    }

                    // On error the view receives null instead of a response, so onResponseAddress
                    // must accept a null bean when the flag is false.
                    override fun onError(view: IAddressContract.View, e: Throwable) {
                        view.onResponseAddress(false, null)
                        view.hideLoading()
                    }
                    // onFail still passes the received bean, with false, so the view can read its
                    // contents.
                    override fun onFail(view: IAddressContract.View, bean: ApiResponse<ArrayList<AddressEntity>>) {
                        view.onResponseAddress(false, bean)
                        view.hideLoading()
                    }
                })

    }

    override fun requestHot() {
        view.showLoading()
        // This follows the same flow as requestAddress but reports to onResponseHot, so the
        // hot-city list and the full list never land in the same callback even if both are in
        // flight.
        OpenPlatApi.getJkxClientService().getHotCity()
                .compose(view.applySchedulers())
                .subscribe(object : JkxClientNetworkObserver<IAddressContract.View, ApiResponse<ArrayList<AddressEntity>>>(this@IAddressPresenter) {
                    override fun onSuccess(view: IAddressContract.View, bean: ApiResponse<ArrayList<AddressEntity>>) {
                        view.onResponseHot(true, bean)
                        view.hideLoading()
                    }

                    override fun onError(view: IAddressContract.View, e: Throwable) {
                        view.onResponseHot(false, null)
                        view.hideLoading()
                    }
                    override fun onFail(view: IAddressContract.View, bean: ApiResponse<ArrayList<AddressEntity>>) {
                        view.onResponseHot(false, bean)
                        view.hideLoading()
                    }
                })

    }

    override fun requestTQ(city: String) {
        view.showLoading()
        // This request differs from the others in three ways. It selects the client service with
        // UserPreference.TIAN_QI, it passes UserPreference.TIANQI_GD ahead of the city, and its
        // reply is a bare TianQiBean rather than an ApiResponse.
        OpenPlatApi.getJkxClientService(UserPreference.TIAN_QI).tianqiApi(UserPreference.TIANQI_GD, city)
                .compose(view.applySchedulers())
                .subscribe(object : JkxClientNetworkObserver<IAddressContract.View, TianQiBean>(this@IAddressPresenter) {
                    override fun onSuccess(view: IAddressContract.View, bean: TianQiBean) {
                        view.onResponseTQApi(true, bean)
                        view.hideLoading()
                    }

                    override fun onError(view: IAddressContract.View, e: Throwable) {
                        view.onResponseTQApi(false, null)
                        view.hideLoading()
                    }
                    // Because the type is TianQiBean, the failure path hands the raw bean to
                    // onResponseTQApi rather than a wrapped response.
                    override fun onFail(view: IAddressContract.View, bean: TianQiBean) {
                        view.onResponseTQApi(false, bean)
                        view.hideLoading()
                    }
                })

    }

    /**
     * sort is read as a property, so this request takes no arguments and the result goes to
     * onResponseAddressSort.
     */
    override fun requestAddressSort() {
        view.showLoading()
        // This call uses the default client service, like getFourlevel and getHotCity.
        OpenPlatApi.getJkxClientService().sort
                .compose(view.applySchedulers())
                .subscribe(object : JkxClientNetworkObserver<IAddressContract.View, ApiResponse<ArrayList<AddSortBean>>>(this@IAddressPresenter) {
                    override fun onSuccess(view: IAddressContract.View, bean: ApiResponse<ArrayList<AddSortBean>>) {
                        view.onResponseAddressSort(true, bean)
                        view.hideLoading()
                    }

                    // Success and failure both deliver a non-null bean, so this error path is the
                    // only one where onResponseAddressSort receives null.
                    override fun onError(view: IAddressContract.View, e: Throwable) {
                        view.onResponseAddressSort(false, null)
                        view.hideLoading()
                    }
                    override fun onFail(view: IAddressContract.View, bean: ApiResponse<ArrayList<AddSortBean>>) {
                        view.onResponseAddressSort(false, bean)
                        view.hideLoading()
                    }
                })

    }

}
