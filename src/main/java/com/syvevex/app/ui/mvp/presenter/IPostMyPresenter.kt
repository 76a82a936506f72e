/*
 * Presenter for the user's own posts: it loads pages of posts, deletes a post, and sends the
 * userCollect and pubReportD calls, each through the token client service from OpenPlatApi. Every
 * method first calls showLoading on the view, then composes the request with the view's
 * applySchedulers and subscribes a JkxClientNetworkObserver tied to this presenter. In each
 * observer callback the matching view method gets a success flag and the response, or null on a
 * thrown error, and the callback then ends with hideLoading.
 */
package com.syvevex.app.ui.mvp.presenter

import com.syvevex.app.base.BasePresenter
import com.syvevex.app.network.action.JkxClientNetworkObserver
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.network.retrofit.OpenPlatApi
import com.syvevex.app.ui.mvp.contract.IPostMyContract
import com.syvevex.app.ui.mvp.model.ACommonBean
import com.syvevex.app.ui.mvp.model.PostEntity

class IPostMyPresenter : BasePresenter<IPostMyContract.View>(), IPostMyContract.Presenter {
    /**
     * The page size is fixed at 20, so requestPostList(3) asks postBarList for page 3 with 20
     * entries per page; callers choose only the page number.
     */
    override fun requestPostList(page: Int) {
        getView().showLoading()
        OpenPlatApi.getJkxTokenClientService()
            .postBarList(page, 20)
            .compose(getView().applySchedulers())
            .subscribe(object :
                JkxClientNetworkObserver<IPostMyContract.View, ApiResponse<ACommonBean<List<PostEntity>>>>(
                    this) {

                override fun onError(view: IPostMyContract.View, throwable: Throwable) {
                    view.onResponsePostList(false, null)
                    view.hideLoading()
                }

                // The payload type here is a List, whereas IPostListPresenter receives an
                // ArrayList of the same entity for its list call.
                override fun onSuccess(view: IPostMyContract.View, data: ApiResponse<ACommonBean<List<PostEntity>>>) {
                    view.onResponsePostList(true, data)
                    view.hideLoading()
                }

                override fun onFail(view: IPostMyContract.View, data: ApiResponse<ACommonBean<List<PostEntity>>>) {
                    view.onResponsePostList(false, data)
                    view.hideLoading()
                }

            })
    }

    /**
     * Removes the post with the given id through postDel; unlike the collect and pubReportD
     * methods, this one takes a non-null id.
     */
    override fun requestPostDel(id: Int) {
        getView().showLoading()
        OpenPlatApi.getJkxTokenClientService()
            .postDel(id)
            .compose(getView().applySchedulers())
            .subscribe(object : JkxClientNetworkObserver<IPostMyContract.View, ApiResponse<String>>(
                this
            ) {
                override fun onError(view: IPostMyContract.View, throwable: Throwable) {
                    view.onResponsePostDel(false, null)
                    view.hideLoading()
                }

                override fun onSuccess(
                    view: IPostMyContract.View,
                    data: ApiResponse<String>
                ) {
                    view.onResponsePostDel(true, data)
                    view.hideLoading()
                }

                override fun onFail(
                    view: IPostMyContract.View,
                    data: ApiResponse<String>
                ) {
                    view.onResponsePostDel(false, data)
                    view.hideLoading()
                }

            })
    }

    /**
     * Same request as IPostListPresenter.requestCollect, always tagged "POST_BAR", but the results
     * go to this contract's onResponseCollect.
     */
    override fun requestCollect(id: Int?) {
        getView().showLoading()
        OpenPlatApi.getJkxTokenClientService()
            .userCollect(id, "POST_BAR")
            .compose(getView().applySchedulers())
            .subscribe(object : JkxClientNetworkObserver<IPostMyContract.View, ApiResponse<String>>(
                this
            ) {
                override fun onError(view: IPostMyContract.View, throwable: Throwable) {
                    view.onResponseCollect(false, null)
                    view.hideLoading()
                }

                override fun onSuccess(
                    view: IPostMyContract.View,
                    data: ApiResponse<String>
                ) {
                    view.onResponseCollect(true, data)
                    view.hideLoading()
                }

                override fun onFail(
                    view: IPostMyContract.View,
                    data: ApiResponse<String>
                ) {
                    view.onResponseCollect(false, data)
                    view.hideLoading()
                }

            })
    }

    /**
     * Calls pubReportD with the post id and reports through onResponseDYD; the nullable id is
     * passed on without a check.
     */
    override fun requestDYD(id: Int?) {
        getView().showLoading()
        OpenPlatApi.getJkxTokenClientService()
            .pubReportD(id)
            .compose(getView().applySchedulers())
            .subscribe(object : JkxClientNetworkObserver<IPostMyContract.View, ApiResponse<String>>(
                this
            ) {
                // onError passes null where the other two callbacks pass the response, so
                // onResponseDYD must accept a null payload.
                override fun onError(view: IPostMyContract.View, throwable: Throwable) {
                    view.onResponseDYD(false, null)
                    view.hideLoading()
                }

                override fun onSuccess(
                    view: IPostMyContract.View,
                    data: ApiResponse<String>
                ) {
                    view.onResponseDYD(true, data)
                    view.hideLoading()
                }

                override fun onFail(
                    view: IPostMyContract.View,
                    data: ApiResponse<String>
                ) {
                    view.onResponseDYD(false, data)
                    view.hideLoading()
                }

            })
    }
}
