/*
 * Supports a blacklist screen with two calls to the token service: fetching one page of entries
 * and deleting one entry by id. Both show loading, apply the view's schedulers, and let the
 * observer bound to this presenter choose success, error or failure. Each of those paths reports
 * to the view and then hides loading.
 */
package com.syvevex.app.ui.mvp.presenter

import com.syvevex.app.base.BasePresenter
import com.syvevex.app.network.action.JkxClientNetworkObserver
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.network.retrofit.OpenPlatApi
import com.syvevex.app.ui.mvp.contract.IBlackListContract
import com.syvevex.app.ui.mvp.model.ACommonBean
import com.syvevex.app.ui.mvp.model.BlackEntity

class IBlackListPresenter : BasePresenter<IBlackListContract.View>(), IBlackListContract.Presenter {

    override fun requestBlack(page: Int) {
        view.showLoading()
        // The page number is forwarded as given, and the second argument is fixed at 20 for every
        // call, so this method has no way to choose another value. Results arrive as an
        // ACommonBean wrapping the entry list.
        OpenPlatApi.getJkxTokenClientService().blackList(page, 20)
                .compose(view.applySchedulers())
                .subscribe(object : JkxClientNetworkObserver<IBlackListContract.View, ApiResponse<ACommonBean<ArrayList<BlackEntity>>>>(this@IBlackListPresenter) {
                    override fun onSuccess(view: IBlackListContract.View, bean: ApiResponse<ACommonBean<ArrayList<BlackEntity>>>) {
                        view.onResponseBlack(true, bean)
                        view.hideLoading()
                    }

                    // Errors carry no response, so onResponseBlack receives null together with
                    // false.
                    override fun onError(view: IBlackListContract.View, e: Throwable) {
                        view.onResponseBlack(false, null)
                        view.hideLoading()
                    }

                    override fun onFail(view: IBlackListContract.View, bean: ApiResponse<ACommonBean<ArrayList<BlackEntity>>>) {
                        view.onResponseBlack(false, bean)
                        view.hideLoading()
                    }
                })
    }

    override fun requestBlackDel(id: Int?) {
        view.showLoading()
        // The id is nullable and is forwarded unchanged. onResponseBlackDel gets the String
        // response, or null on error. This presenter does not reload the list after a delete, so
        // the view has to request it again.
        OpenPlatApi.getJkxTokenClientService().blackDel(id)
                .compose(view.applySchedulers())
                .subscribe(object : JkxClientNetworkObserver<IBlackListContract.View, ApiResponse<String>>(this@IBlackListPresenter) {
                    override fun onSuccess(view: IBlackListContract.View, bean: ApiResponse<String>) {
                        view.onResponseBlackDel(true, bean)
                        view.hideLoading()
                    }

                    override fun onError(view: IBlackListContract.View, e: Throwable) {
                        view.onResponseBlackDel(false, null)
                        view.hideLoading()
                    }

                    override fun onFail(view: IBlackListContract.View, bean: ApiResponse<String>) {
                        view.onResponseBlackDel(false, bean)
                        view.hideLoading()
                    }
                })
    }


}
