/*
 * The one request, requestApp, takes no arguments. Its result reaches onResponseApp as a success
 * flag and a nullable string ApiResponse.
 */
package com.syvevex.app.ui.mvp.contract

import com.syvevex.app.base.BaseView
import com.syvevex.app.network.bean.ApiResponse

interface IAboutContract {
    interface View : BaseView {
        //关于
        fun onResponseApp(isSuccess: Boolean, data: ApiResponse<String>?)
    }

    interface Presenter {
        //关于
        fun requestApp()
    }
}
