/*
 * Presenter for a post list screen. Each request method builds a call on the token client service
 * from OpenPlatApi, passes it through the view's applySchedulers transformer, and subscribes a
 * JkxClientNetworkObserver bound to this presenter. The observer's three callbacks turn every
 * outcome into a single view callback carrying a success flag and the response, or null when only
 * a throwable is available. requestCollect and requestDYD wrap their call in showLoading and
 * hideLoading, while requestPost leaves the loading indicator untouched.
 */
package com.syvevex.app.ui.mvp.presenter

import com.syvevex.app.base.BasePresenter
import com.syvevex.app.network.action.JkxClientNetworkObserver
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.network.retrofit.OpenPlatApi
import com.syvevex.app.ui.mvp.contract.IPostListContract
import com.syvevex.app.ui.mvp.model.ACommonBean
import com.syvevex.app.ui.mvp.model.PostEntity
import com.syvevex.app.utils.USpUtils

import java.util.ArrayList

class IPostListPresenter : BasePresenter<IPostListContract.View>(), IPostListContract.Presenter {


    /**
     * Fetches one page of posts filtered by postBarTypeId and the saved city; the nullable paging
     * arguments are forwarded unchanged to trideFindList.
     */
    override fun requestPost(page: Int?, size: Int?, postBarTypeId: Int?) {
        // Falls back to 0 when no location is saved or it has no city code, so a user with no
        // stored latLon still sends a request with cityCode 0.
        val cityCode = USpUtils.getInstance().latLon?.cityCode ?: 0
        OpenPlatApi.getJkxTokenClientService()
            .trideFindList(page, size, postBarTypeId, cityCode)
            .compose(getView().applySchedulers())
            .subscribe(object :
                JkxClientNetworkObserver<IPostListContract.View, ApiResponse<ACommonBean<ArrayList<PostEntity>>>>(
                    this
                ) {
                // A thrown error carries no response body, so the view receives null and must
                // handle a missing payload.
                override fun onError(view: IPostListContract.View, throwable: Throwable) {
                    view.onResponsePostList(false, null)
                }

                override fun onSuccess(
                    view: IPostListContract.View,
                    data: ApiResponse<ACommonBean<ArrayList<PostEntity>>>
                ) {
                    view.onResponsePostList(true, data)
                }

                override fun onFail(
                    view: IPostListContract.View,
                    data: ApiResponse<ACommonBean<ArrayList<PostEntity>>>
                ) {
                    view.onResponsePostList(false, data)
                }

            })

    }

    /**
     * Sends userCollect with the fixed target type "POST_BAR"; IPostMyPresenter sends the same
     * call with the same literal, so a change to that string belongs in both places.
     */
    override fun requestCollect(id: Int?) {
        getView().showLoading()
        OpenPlatApi.getJkxTokenClientService()
            .userCollect(id, "POST_BAR")
            .compose(getView().applySchedulers())
            .subscribe(object : JkxClientNetworkObserver<IPostListContract.View, ApiResponse<String>>(
                this
            ) {
                // Each of the three callbacks reports the result before calling hideLoading, so
                // the view sees the outcome while the indicator is still shown.
                override fun onError(view: IPostListContract.View, throwable: Throwable) {
                    view.onResponseCollect(false, null)
                    view.hideLoading()
                }

                override fun onSuccess(
                    view: IPostListContract.View,
                    data: ApiResponse<String>
                ) {
                    view.onResponseCollect(true, data)
                    view.hideLoading()
                }

                override fun onFail(
                    view: IPostListContract.View,
                    data: ApiResponse<String>
                ) {
                    view.onResponseCollect(false, data)
                    view.hideLoading()
                }

            })
    }

    override fun requestDYD(id: Int?) {
        getView().showLoading()
        OpenPlatApi.getJkxTokenClientService()
            .pubReportD(id)
            .compose(getView().applySchedulers())
            .subscribe(object : JkxClientNetworkObserver<IPostListContract.View, ApiResponse<String>>(
                this
            ) {
                override fun onError(view: IPostListContract.View, throwable: Throwable) {
                    view.onResponseDYD(false, null)
                    view.hideLoading()
                }

                override fun onSuccess(
                    view: IPostListContract.View,
                    data: ApiResponse<String>
                ) {
                    view.onResponseDYD(true, data)
                    view.hideLoading()
                }

                override fun onFail(
                    view: IPostListContract.View,
                    data: ApiResponse<String>
                ) {
                    view.onResponseDYD(false, data)
                    view.hideLoading()
                }

            })
    }
}
