/*
 * Changes the user's password through the token client service and reports the outcome to the
 * view. showLoading runs first, and the request passes through the view's applySchedulers
 * transformer. Each of the three observer callbacks calls onResponseCg with a success flag before
 * hideLoading, so the view gets the result while it is still in its loading state.
 */
package com.syvevex.app.ui.mvp.presenter

import com.syvevex.app.base.BasePresenter
import com.syvevex.app.network.action.JkxClientNetworkObserver
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.network.retrofit.OpenPlatApi
import com.syvevex.app.ui.mvp.contract.ICgPwdContract

class ICgPresenter() : BasePresenter<ICgPwdContract.View>(), ICgPwdContract.Presenter {
    /**
     * oldPwd and newPwd go to modifyPwd unchanged; nothing here checks for empty or equal values.
     */
    override fun requestChange(oldPwd: String, newPwd: String) {
        view.showLoading()
        OpenPlatApi.getJkxTokenClientService()
            .modifyPwd(oldPwd, newPwd)
            .compose(view.applySchedulers())
            .subscribe(object :
                JkxClientNetworkObserver<ICgPwdContract.View, ApiResponse<String>>(this@ICgPresenter) {
                // A thrown error brings no ApiResponse, so the view gets null here and must be
                // able to handle it.
                override fun onError(view: ICgPwdContract.View, throwable: Throwable) {
                    view.onResponseCg(false, null)
                    view.hideLoading()
                }

                override fun onSuccess(view: ICgPwdContract.View, data: ApiResponse<String>) {
                    view.onResponseCg(true, data)
                    view.hideLoading()
                }

                override fun onFail(view: ICgPwdContract.View, data: ApiResponse<String>) {
                    view.onResponseCg(false, data)
                    view.hideLoading()
                }
            })
    }

}
