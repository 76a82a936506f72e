/*
 * The one argument-free request, requestRemind, reports to onResponseRemind as a success flag and
 * a nullable string ApiResponse.
 */
package com.syvevex.app.ui.mvp.contract

import com.syvevex.app.base.BaseView
import com.syvevex.app.network.bean.ApiResponse

interface IRemindContract {
    interface View : BaseView {
        //上门提醒
        fun onResponseRemind(isSuccess: Boolean, data: ApiResponse<String>?)
    }

    interface Presenter {
        //上门提醒
        fun requestRemind()
    }
}
