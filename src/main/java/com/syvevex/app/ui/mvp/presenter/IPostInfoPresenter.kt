/*
 * Serves the single-post detail screen through five independent requests: a page of comments, the
 * post itself, a userCollect call, posting a comment, and pubReportD. All of them run on the token
 * client service, pass through the view's applySchedulers and subscribe a JkxClientNetworkObserver
 * given this presenter. Each reply reaches its own view callback as a success flag plus the
 * ApiResponse, or null when the observable errors. Loading is shown on entry and hidden in every
 * callback. Nothing is stored between calls, so any order, such as loading the post before its
 * comments, is the view's choice.
 */
package com.syvevex.app.ui.mvp.presenter

import com.syvevex.app.base.BasePresenter
import com.syvevex.app.network.action.JkxClientNetworkObserver
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.network.retrofit.OpenPlatApi
import com.syvevex.app.ui.mvp.contract.IPostInfoContract
import com.syvevex.app.ui.mvp.model.ACommonBean
import com.syvevex.app.ui.mvp.model.CommentEntity
import com.syvevex.app.ui.mvp.model.PostEntity

class IPostInfoPresenter : BasePresenter<IPostInfoContract.View>(), IPostInfoContract.Presenter {

    /**
     * Every argument is nullable and passed on unchanged, size included, so paging is set entirely
     * by the caller.
     */
    override fun requestPost(page: Int?, size: Int?, postBarId: Int?, sortType: Int?) {
        view.showLoading()
        // The call postReport is typed to return an ACommonBean holding an ArrayList of
        // CommentEntity. That result is delivered through onResponseReport.
        OpenPlatApi.getJkxTokenClientService().postReport(page,size,postBarId,sortType).compose(
            view.applySchedulers<ApiResponse<ACommonBean<ArrayList<CommentEntity>>>>())
                .subscribe(object : JkxClientNetworkObserver<IPostInfoContract.View, ApiResponse<ACommonBean<ArrayList<CommentEntity>>>>(this) {
                    override fun onError(view: IPostInfoContract.View, throwable: Throwable) {
                        view.onResponseReport(false, null)
                        view.hideLoading()
                    }

                    override fun onSuccess(view: IPostInfoContract.View, data: ApiResponse<ACommonBean<ArrayList<CommentEntity>>>) {
                        view.onResponseReport(true, data)
                        view.hideLoading()
                    }

                    override fun onFail(view: IPostInfoContract.View, data: ApiResponse<ACommonBean<ArrayList<CommentEntity>>>) {
                        view.onResponseReport(false, data)
                        view.hideLoading()
                    }
                })
    }


    override fun requestCollect(id: Int?) {
        view.showLoading()
        // Sends the same userCollect request with the POST_BAR literal as IPostCollectPresenter,
        // but the reply goes to this screen's onResponseCollect.
        OpenPlatApi.getJkxTokenClientService().userCollect(id,"POST_BAR").compose(view.applySchedulers<ApiResponse<String>>())
                .subscribe(object : JkxClientNetworkObserver<IPostInfoContract.View, ApiResponse<String>>(this) {
                    override fun onError(view: IPostInfoContract.View, throwable: Throwable) {
                        view.onResponseCollect(false, null)
                        view.hideLoading()
                    }

                    override fun onSuccess(view: IPostInfoContract.View, data: ApiResponse<String>) {
                        view.onResponseCollect(true, data)
                        view.hideLoading()
                    }

                    override fun onFail(view: IPostInfoContract.View, data: ApiResponse<String>) {
                        view.onResponseCollect(false, data)
                        view.hideLoading()
                    }
                })
    }


    override fun requestPostComment(postBarId: Int?, pId: Int?, comment: String?) {
        view.showLoading()
        // pId is passed next to postBarId and may be null. The reply is only a String and carries
        // no CommentEntity, so showing the new comment needs another requestPost.
        OpenPlatApi.getJkxTokenClientService().userCommentPost(postBarId,pId,comment).compose(view.applySchedulers<ApiResponse<String>>())
                .subscribe(object : JkxClientNetworkObserver<IPostInfoContract.View, ApiResponse<String>>(this) {
                    override fun onError(view: IPostInfoContract.View, throwable: Throwable) {
                        view.onResponsePostComment(false, null)
                        view.hideLoading()
                    }

                    override fun onSuccess(view: IPostInfoContract.View, data: ApiResponse<String>) {
                        view.onResponsePostComment(true, data)
                        view.hideLoading()
                    }

                    override fun onFail(view: IPostInfoContract.View, data: ApiResponse<String>) {
                        view.onResponsePostComment(false, data)
                        view.hideLoading()
                    }
                })
    }


    override fun requestDYD(id: Int?) {
        view.showLoading()
        // Matches requestDYD in IPostCollectPresenter and reports through this view's
        // onResponseDYD.
        OpenPlatApi.getJkxTokenClientService().pubReportD(id).compose(view.applySchedulers<ApiResponse<String>>())
                .subscribe(object : JkxClientNetworkObserver<IPostInfoContract.View, ApiResponse<String>>(this) {
                    override fun onError(view: IPostInfoContract.View, throwable: Throwable) {
                        view.onResponseDYD(false, null)
                        view.hideLoading()
                    }

                    override fun onSuccess(view: IPostInfoContract.View, data: ApiResponse<String>) {
                        view.onResponseDYD(true, data)
                        view.hideLoading()
                    }

                    override fun onFail(view: IPostInfoContract.View, data: ApiResponse<String>) {
                        view.onResponseDYD(false, data)
                        view.hideLoading()
                    }
                })
    }

    override fun requestPInfo(id: Int?) {
        view.showLoading()
        // Loads one post by id as a PostEntity. A null id is not checked here and goes straight to
        // postInfo.
        OpenPlatApi.getJkxTokenClientService().postInfo(id).compose(view.applySchedulers<ApiResponse<PostEntity>>())
                .subscribe(object : JkxClientNetworkObserver<IPostInfoContract.View, ApiResponse<PostEntity>>(this) {
                    override fun onError(view: IPostInfoContract.View, throwable: Throwable) {
                        // The null passed on error is the only case in this method where the view
                        // gets no ApiResponse to inspect.
                        view.onResponsePostInfo(false, null)
                        view.hideLoading()
                    }

                    override fun onSuccess(view: IPostInfoContract.View, data: ApiResponse<PostEntity>) {
                        view.onResponsePostInfo(true, data)
                        view.hideLoading()
                    }

                    override fun onFail(view: IPostInfoContract.View, data: ApiResponse<PostEntity>) {
                        view.onResponsePostInfo(false, data)
                        view.hideLoading()
                    }
                })
    }
}
