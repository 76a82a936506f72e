/*
 * Requests a page of 20 comments from commentFind on the token client service, filtered by
 * product, store and type, and passes the result to onResponseCommom. showLoading runs before the
 * request, and hideLoading follows the view callback in each branch. A thrown error passes null as
 * the response.
 */
package com.syvevex.app.ui.mvp.presenter

import com.syvevex.app.base.BasePresenter
import com.syvevex.app.network.action.JkxClientNetworkObserver
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.network.retrofit.OpenPlatApi
import com.syvevex.app.ui.mvp.contract.ICmlContract
import com.syvevex.app.ui.mvp.model.ACommonBean
import com.syvevex.app.ui.mvp.model.CommentEntity

import java.util.ArrayList

class ICommomPresenter() : BasePresenter<ICmlContract.View>(), ICmlContract.Presenter {
    override fun requestCommom(page: Int, productId: Int?, storeId: Int?, type: Int?) {
        view.showLoading()
        // A null productId becomes 0, while other values, including 0, go through as they are. For
        // example, null gives 0 and 15 gives 15. storeId and type are not normalised and may be
        // sent as null.
        val pidx = if (productId == null || productId == 0) 0 else productId;
        OpenPlatApi.getJkxTokenClientService()
            .commentFind(page, 20, pidx, storeId, type)
            .compose(view.applySchedulers())
            .subscribe(object :
                JkxClientNetworkObserver<ICmlContract.View, ApiResponse<ACommonBean<ArrayList<CommentEntity>>>>(
                    this
                ) {
                override fun onError(
                    view: ICmlContract.View,
                    throwable: Throwable
                ) {
                    view.onResponseCommom(false, null)
                    view.hideLoading()
                }

                override fun onSuccess(
                    view: ICmlContract.View,
                    data: ApiResponse<ACommonBean<ArrayList<CommentEntity>>>
                ) {
                    view.onResponseCommom(true, data)
                    view.hideLoading()
                }

                override fun onFail(
                    view: ICmlContract.View,
                    data: ApiResponse<ACommonBean<ArrayList<CommentEntity>>>
                ) {
                    view.onResponseCommom(false, data)
                    view.hideLoading()
                }
            })
    }
}
