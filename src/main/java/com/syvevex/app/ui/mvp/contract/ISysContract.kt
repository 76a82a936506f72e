/*
 * Pairs a settings screen with its presenter for user info, binding and a code-based login. Each
 * request reports through the View callback with the matching name.
 */
package com.syvevex.app.ui.mvp.contract

import com.syvevex.app.base.BaseView
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.mvp.model.UserInfoEntity
import com.syvevex.app.ui.mvp.model.WxLoginEntity

interface ISysContract {

    interface View : BaseView {
        fun onResponseInfo(bSuccess: Boolean, bean: ApiResponse<UserInfoEntity>?)
        fun onResponseWxBind(bSuccess: Boolean, bean: ApiResponse<String>?)
        fun onResponseWxLogin(bSuccess: Boolean, bean: ApiResponse<WxLoginEntity>?)
    }

    interface Presenter{
        fun requestInfo()
        /**
         * This bind takes an extra nullable type argument, unlike the single-argument
         * requestWxBind in the other contracts here.
         */
        fun requestWxBind(type: Int?, unionId: String?)
        fun requestWxLogin(code: String)
    }
}
