/*
 * Loads a page of comments from postBarCommentList and posts a new comment through
 * userCommentPost, both on the token client service. Each request shows loading and runs through
 * the view's applySchedulers transformer. It answers through one view callback,
 * onResponseCommentList or onResponsePostComment, and passes true only from onSuccess. Loading is
 * hidden after that callback in every branch.
 */
package com.syvevex.app.ui.mvp.presenter

import com.syvevex.app.base.BasePresenter
import com.syvevex.app.network.action.JkxClientNetworkObserver
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.network.retrofit.OpenPlatApi
import com.syvevex.app.ui.mvp.contract.ICommentMyContract
import com.syvevex.app.ui.mvp.model.ACommonBean
import com.syvevex.app.ui.mvp.model.CommentEntity

class ICommentMyPresenter() : BasePresenter<ICommentMyContract.View>(),
    ICommentMyContract.Presenter {
    /**
     * The page size is fixed at 20 and page is sent unchanged, so the caller keeps track of which
     * page comes next.
     */
    override fun requestCommentList(page: Int) {
        view.showLoading()
        OpenPlatApi.getJkxTokenClientService()
            .postBarCommentList(page, 20)
            .compose(view.applySchedulers())
            .subscribe(object :
                JkxClientNetworkObserver<ICommentMyContract.View, ApiResponse<ACommonBean<List<CommentEntity>>>>(
                    this
                ) {
                override fun onError(
                    view: ICommentMyContract.View,
                    throwable: Throwable
                ) {
                    // No ApiResponse exists when the call throws, so null is handed on, while
                    // onFail below still passes the response so the view can read it.
                    view.onResponseCommentList(false, null)
                    view.hideLoading()
                }

                override fun onSuccess(
                    view: ICommentMyContract.View,
                    data: ApiResponse<ACommonBean<List<CommentEntity>>>
                ) {
                    view.onResponseCommentList(true, data)
                    view.hideLoading()
                }

                override fun onFail(
                    view: ICommentMyContract.View,
                    data: ApiResponse<ACommonBean<List<CommentEntity>>>
                ) {
                    view.onResponseCommentList(false, data)
                    view.hideLoading()
                }
            })
    }

    /**
     * All three arguments are nullable and go to userCommentPost as they are, with no check made
     * here before the request.
     */
    override fun requestPostComment(postBarId: Int?, pId: Int?, comment: String?) {
        view.showLoading()
        OpenPlatApi.getJkxTokenClientService()
            .userCommentPost(postBarId, pId, comment)
            .compose(view.applySchedulers())
            .subscribe(object :
                JkxClientNetworkObserver<ICommentMyContract.View, ApiResponse<String>>(this) {
                override fun onError(
                    view: ICommentMyContract.View,
                    throwable: Throwable
                ) {
                    // The same rule holds as in the list request: null on a thrown error, the
                    // response in onFail.
                    view.onResponsePostComment(false, null)
                    view.hideLoading()
                }

                override fun onSuccess(view: ICommentMyContract.View, data: ApiResponse<String>) {
                    view.onResponsePostComment(true, data)
                    view.hideLoading()
                }

                override fun onFail(view: ICommentMyContract.View, data: ApiResponse<String>) {
                    view.onResponsePostComment(false, data)
                    view.hideLoading()
                }
            })
    }
}
