/*
 * Drives the personal-centre screen: it loads the user's profile, loads a list of address entries
 * and sends an edited profile back. Every request follows the same path. It shows the view's
 * loading state, takes an RxJava observable from an OpenPlatApi service, runs it through the
 * view's applySchedulers transformer, and subscribes a JkxClientNetworkObserver given this
 * presenter. Whichever callback runs passes a success flag and the response to the view, then
 * hides loading. The presenter keeps no state of its own beyond the view it gets from
 * BasePresenter.
 */
package com.syvevex.app.ui.mvp.presenter

import com.syvevex.app.base.BasePresenter
import com.syvevex.app.network.action.JkxClientNetworkObserver
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.network.retrofit.OpenPlatApi
import com.syvevex.app.ui.mvp.contract.IPersonalContract
import com.syvevex.app.ui.mvp.model.AddressEntity
import com.syvevex.app.ui.mvp.model.UserInfoEntity

/**
 * Describe:个人中心
 */
class IPersonalPresenter : BasePresenter<IPersonalContract.View>(), IPersonalContract.Presenter {

    /**
     * Fetches the profile through the token client service's info call. The view learns the
     * outcome only through onResponseUserInfo, never through a return value.
     */
    override fun requestUserinfo() {
        view.showLoading()
        // applySchedulers is given the exact response type so that the composed observable still
        // matches the observer's generic parameter.
        OpenPlatApi.getJkxTokenClientService().info.compose(view.applySchedulers<ApiResponse<UserInfoEntity>>())
                .subscribe(object : JkxClientNetworkObserver<IPersonalContract.View, ApiResponse<UserInfoEntity>>(this) {
                    override fun onError(view: IPersonalContract.View, throwable: Throwable) {
                        // onError has only a Throwable, so the view gets null instead of a
                        // response and must handle a missing body. onFail still passes the
                        // ApiResponse along with false.
                        view.onResponseUserInfo(false, null)
                        view.hideLoading()
                    }

                    override fun onSuccess(view: IPersonalContract.View, data: ApiResponse<UserInfoEntity>) {
                        // hideLoading follows the view callback in all three branches, so the
                        // callback runs while the loading indicator is still showing.
                        view.onResponseUserInfo(true, data)
                        view.hideLoading()
                    }

                    override fun onFail(view: IPersonalContract.View, data: ApiResponse<UserInfoEntity>) {
                        view.onResponseUserInfo(false, data)
                        view.hideLoading()
                    }
                })
    }


    override fun requestAddress() {
        view.showLoading()
        // Unlike the two profile calls, the address list comes from getJkxClientService rather
        // than getJkxTokenClientService. It arrives as an ArrayList of AddressEntity.
        OpenPlatApi.getJkxClientService().twoLlevel.compose(view.applySchedulers<ApiResponse<ArrayList<AddressEntity>>>())
                .subscribe(object : JkxClientNetworkObserver<IPersonalContract.View, ApiResponse<ArrayList<AddressEntity>>>(this) {
                    override fun onError(view: IPersonalContract.View, throwable: Throwable) {
                        view.onResponseAddress(false, null)
                        view.hideLoading()
                    }

                    override fun onSuccess(view: IPersonalContract.View, data: ApiResponse<ArrayList<AddressEntity>>) {
                        view.onResponseAddress(true, data)
                        view.hideLoading()
                    }

                    override fun onFail(view: IPersonalContract.View, data: ApiResponse<ArrayList<AddressEntity>>) {
                        view.onResponseAddress(false, data)
                        view.hideLoading()
                    }
                })
    }

    /**
     * This overload takes an entity to send. modifyInfo uploads the edited profile, and the reply
     * goes to onResponseMdUserInfo, a separate callback, so the view can tell a save result from a
     * load result.
     */
    override fun requestUserinfo(userInfoEntity: UserInfoEntity) {
        view.showLoading()
        OpenPlatApi.getJkxTokenClientService().modifyInfo(userInfoEntity).compose(view.applySchedulers<ApiResponse<UserInfoEntity>>())
                .subscribe(object : JkxClientNetworkObserver<IPersonalContract.View, ApiResponse<UserInfoEntity>>(this) {
                    override fun onError(view: IPersonalContract.View, throwable: Throwable) {
                        view.onResponseMdUserInfo(false, null)
                        view.hideLoading()
                    }

                    override fun onSuccess(view: IPersonalContract.View, data: ApiResponse<UserInfoEntity>) {
                        view.onResponseMdUserInfo(true, data)
                        view.hideLoading()
                    }

                    override fun onFail(view: IPersonalContract.View, data: ApiResponse<UserInfoEntity>) {
                        view.onResponseMdUserInfo(false, data)
                        view.hideLoading()
                    }
                })
    }
}
