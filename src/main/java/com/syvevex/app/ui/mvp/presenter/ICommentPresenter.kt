/*
 * Fetches a page of comments from commentList and posts comments through userCommentPost, both on
 * the token client service, with the list payload typed as an ArrayList of CommentEntity. Every
 * request calls showLoading first and goes through the view's applySchedulers transformer. In each
 * callback it reports to the view before hideLoading. Success is true only in onSuccess; onFail
 * passes the response and onError passes null.
 */
package com.syvevex.app.ui.mvp.presenter

import com.syvevex.app.base.BasePresenter
import com.syvevex.app.network.action.JkxClientNetworkObserver
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.network.retrofit.OpenPlatApi
import com.syvevex.app.ui.mvp.contract.ICommentContract
import com.syvevex.app.ui.mvp.model.ACommonBean
import com.syvevex.app.ui.mvp.model.CommentEntity

import java.util.ArrayList

class ICommentPresenter() : BasePresenter<ICommentContract.View>(), ICommentContract.Presenter {
    /**
     * Pages are requested 20 items at a time, and page is passed through unchanged, so any bounds
     * or increments are up to the caller.
     */
    override fun requestCommentList(page: Int) {
        view.showLoading()
        OpenPlatApi.getJkxTokenClientService()
            .commentList(page, 20)
            .compose(view.applySchedulers())
            .subscribe(object :
                JkxClientNetworkObserver<ICommentContract.View, ApiResponse<ACommonBean<ArrayList<CommentEntity>>>>(
                    this
                ) {
                override fun onError(
                    view: ICommentContract.View,
                    throwable: Throwable
                ) {
                    // A thrown error has no response body, so the view must accept null here.
                    view.onResponseCommentList(false, null)
                    view.hideLoading()
                }

                override fun onSuccess(
                    view: ICommentContract.View,
                    data: ApiResponse<ACommonBean<ArrayList<CommentEntity>>>
                ) {
                    view.onResponseCommentList(true, data)
                    view.hideLoading()
                }

                override fun onFail(
                    view: ICommentContract.View,
                    data: ApiResponse<ACommonBean<ArrayList<CommentEntity>>>
                ) {
                    view.onResponseCommentList(false, data)
                    view.hideLoading()
                }
            })
    }

    /**
     * postBarId, pId and comment may be null and are sent unchanged, so a null comment still
     * triggers a request and a loading state.
     */
    override fun requestPostComment(postBarId: Int?, pId: Int?, comment: String?) {
        view.showLoading()
        OpenPlatApi.getJkxTokenClientService()
            .userCommentPost(postBarId, pId, comment)
            .compose(view.applySchedulers())
            .subscribe(object :
                JkxClientNetworkObserver<ICommentContract.View, ApiResponse<String>>(this) {
                override fun onError(
                    view: ICommentContract.View,
                    throwable: Throwable
                ) {
                    view.onResponsePostComment(false, null)
                    view.hideLoading()
                }

                override fun onSuccess(view: ICommentContract.View, data: ApiResponse<String>) {
                    view.onResponsePostComment(true, data)
                    view.hideLoading()
                }

                // onFail still hides loading, so the view leaves its loading state whatever the
                // outcome.
                override fun onFail(view: ICommentContract.View, data: ApiResponse<String>) {
                    view.onResponsePostComment(false, data)
                    view.hideLoading()
                }
            })
    }
}
