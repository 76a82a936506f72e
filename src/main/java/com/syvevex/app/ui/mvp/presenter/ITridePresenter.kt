/*
 * Fetches a list of TribeEntity records with one network request and reports the result to the
 * attached view. The request runs on the view's schedulers, and a JkxClientNetworkObserver sends
 * its success, fail or error outcome to the view's single onResponseTride callback.
 */
package com.syvevex.app.ui.mvp.presenter

import com.syvevex.app.base.BasePresenter
import com.syvevex.app.network.action.JkxClientNetworkObserver
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.network.retrofit.OpenPlatApi
import com.syvevex.app.ui.mvp.contract.ITrideContract
import com.syvevex.app.ui.mvp.model.TribeEntity

class ITridePresenter : BasePresenter<ITrideContract.View>(), ITrideContract.Presenter {
    override fun requestTride() {
        // The loading indicator is shown before the request starts, and every callback below hides
        // it after reporting.
        view.showLoading()
        OpenPlatApi.getJkxClientService().trideData()
                .compose(view.applySchedulers())
                .subscribe(object : JkxClientNetworkObserver<ITrideContract.View, ApiResponse<ArrayList<TribeEntity>>>(this) {
                    // An error has no response to pass on, so the view gets false and null and
                    // must accept null data.
                    override fun onError(view: ITrideContract.View, throwable: Throwable) {
                        view.onResponseTride(false, null)
                        view.hideLoading()
                    }

                    override fun onSuccess(view: ITrideContract.View, data: ApiResponse<ArrayList<TribeEntity>>) {
                        view.onResponseTride(true, data)
                        view.hideLoading()
                    }

                    // A fail still passes the parsed response with false, unlike onError, which
                    // passes null.
                    override fun onFail(view: ITrideContract.View, data: ApiResponse<ArrayList<TribeEntity>>) {
                        view.onResponseTride(false, data)
                        view.hideLoading()
                    }

                })
    }
}
