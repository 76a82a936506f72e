/*
 * Holds one argument-free request, requestApp. Its callback takes a non-null ApiResponse of a
 * nullable String, unlike the nullable responses in most contracts here.
 */
package com.syvevex.app.ui.mvp.contract

import com.syvevex.app.base.BaseView
import com.syvevex.app.network.bean.ApiResponse

interface IHotContract {
    interface View : BaseView {
        // 帮助中心
        fun onResponseApp(isSuccess: Boolean, data: ApiResponse<String?>)
    }
    interface Presenter {
        // 帮助中心
        fun requestApp()
    }
}
