/*
 * Backs a screen of collected posts. It loads them page by page, sends a userCollect request for a
 * post id, and issues the pubReportD call for a post id. Each method shows loading, subscribes a
 * JkxClientNetworkObserver to a token client service observable composed with the view's
 * applySchedulers, and routes success, fail and error to one view callback before hiding loading.
 * That callback gets a boolean and the response, which is null only on error. The presenter keeps
 * no page counter, so the caller tracks which page to request next and how to merge the results.
 */
package com.syvevex.app.ui.mvp.presenter

import com.syvevex.app.base.BasePresenter
import com.syvevex.app.network.action.JkxClientNetworkObserver
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.network.retrofit.OpenPlatApi
import com.syvevex.app.ui.mvp.contract.IPostCollectContract
import com.syvevex.app.ui.mvp.model.ACommonBean
import com.syvevex.app.ui.mvp.model.PostEntity

 class IPostCollectPresenter : BasePresenter<IPostCollectContract.View>(), IPostCollectContract.Presenter {

    override fun requestPostList(page: Int) {
        view.showLoading()
        // Page size is fixed at 20 here, unlike IPostInfoPresenter.requestPost, whose size comes
        // from the caller. The page arrives as an ACommonBean wrapped around a List of PostEntity.
        OpenPlatApi.getJkxTokenClientService().postBarCollectList(page,20).compose(view.applySchedulers<ApiResponse<ACommonBean<List<PostEntity>>>>())
                .subscribe(object : JkxClientNetworkObserver<IPostCollectContract.View, ApiResponse<ACommonBean<List<PostEntity>>>>(this) {
                    override fun onError(view: IPostCollectContract.View, throwable: Throwable) {
                        // A null response means the observable errored. A false flag with data
                        // means onFail ran, and its ApiResponse is still there to read.
                        view.onResponsePostList(false, null)
                        view.hideLoading()
                    }

                    override fun onSuccess(view: IPostCollectContract.View, data: ApiResponse<ACommonBean<List<PostEntity>>>) {
                        view.onResponsePostList(true, data)
                        view.hideLoading()
                    }

                    override fun onFail(view: IPostCollectContract.View, data: ApiResponse<ACommonBean<List<PostEntity>>>) {
                        view.onResponsePostList(false, data)
                        view.hideLoading()
                    }
                })
    }

    override fun requestCollect(id: Int?) {
        view.showLoading()
        // The nullable id is passed as is. The type literal POST_BAR is the same one
        // IPostInfoPresenter sends, so both screens call userCollect with matching arguments.
        OpenPlatApi.getJkxTokenClientService().userCollect(id,"POST_BAR").compose(view.applySchedulers<ApiResponse<String>>())
                .subscribe(object : JkxClientNetworkObserver<IPostCollectContract.View, ApiResponse<String>>(this) {
                    override fun onError(view: IPostCollectContract.View, throwable: Throwable) {
                        view.onResponseCollect(false, null)
                        view.hideLoading()
                    }

                    override fun onSuccess(view: IPostCollectContract.View, data: ApiResponse<String>) {
                        view.onResponseCollect(true, data)
                        view.hideLoading()
                    }

                    override fun onFail(view: IPostCollectContract.View, data: ApiResponse<String>) {
                        view.onResponseCollect(false, data)
                        view.hideLoading()
                    }
                })
    }


    override fun requestDYD(id: Int?) {
        view.showLoading()
        // pubReportD takes only the id. Its String reply goes to onResponseDYD with the same flag
        // and null rules as the other calls.
        OpenPlatApi.getJkxTokenClientService().pubReportD(id).compose(view.applySchedulers<ApiResponse<String>>())
                .subscribe(object : JkxClientNetworkObserver<IPostCollectContract.View, ApiResponse<String>>(this) {
                    override fun onError(view: IPostCollectContract.View, throwable: Throwable) {
                        view.onResponseDYD(false, null)
                        view.hideLoading()
                    }

                    override fun onSuccess(view: IPostCollectContract.View, data: ApiResponse<String>) {
                        view.onResponseDYD(true, data)
                        view.hideLoading()
                    }

                    override fun onFail(view: IPostCollectContract.View, data: ApiResponse<String>) {
                        view.onResponseDYD(false, data)
                        view.hideLoading()
                    }
                })
    }

}
