/*
 * Builds a comma-joined string from a list of CommonEntity names, sends it to messageList on the
 * token client service, and hands the returned ChatHeadEntity list to onResponseLoadMobile. The
 * loading state wraps the request as in the other presenters, and null is passed on a thrown
 * error.
 */
package com.syvevex.app.ui.mvp.presenter

import com.blankj.utilcode.util.StringUtils
import com.syvevex.app.base.BasePresenter
import com.syvevex.app.network.action.JkxClientNetworkObserver
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.network.retrofit.OpenPlatApi
import com.syvevex.app.ui.mvp.contract.ILoadMobileContract
import com.syvevex.app.ui.mvp.model.CommonEntity
import com.hyphenate.easeui.model.ChatHeadEntity

import java.util.ArrayList

class ILoadMobilePresenter() : BasePresenter<ILoadMobileContract.View>(),
    ILoadMobileContract.Presenter {
    override fun requestMobile(moblies: ArrayList<CommonEntity>?) {
        // Every name is followed by a comma, so items named A and B give "A,B," with a trailing
        // comma.
        var mobiles = "";
        if (moblies?.isNotEmpty() == true) {
            for (item in moblies) {
                mobiles += item.name + ",";
            }
        }

        // Only a null or empty list leaves the string empty. The method then returns before
        // showLoading, so in that case the view gets no callback at all.
        if (StringUtils.isEmpty(mobiles)) {
            return
        }

        view.showLoading()
        OpenPlatApi.getJkxTokenClientService()
            .messageList(mobiles)
            .compose(view.applySchedulers())
            .subscribe(object :
                JkxClientNetworkObserver<ILoadMobileContract.View, ApiResponse<ArrayList<ChatHeadEntity>>>(
                    this
                ) {
                override fun onError(
                    view: ILoadMobileContract.View,
                    throwable: Throwable
                ) {
                    view.onResponseLoadMobile(false, null)
                    view.hideLoading()
                }

                override fun onSuccess(
                    view: ILoadMobileContract.View,
                    data: ApiResponse<ArrayList<ChatHeadEntity>>
                ) {
                    view.onResponseLoadMobile(true, data)
                    view.hideLoading()
                }

                override fun onFail(
                    view: ILoadMobileContract.View,
                    data: ApiResponse<ArrayList<ChatHeadEntity>>
                ) {
                    view.onResponseLoadMobile(false, data)
                    view.hideLoading()
                }
            })
    }
}
