/*
 * Declares how a password-setting screen and its presenter talk to each other. Each Presenter
 * request has a View callback that receives a success flag and a nullable ApiResponse, so a view
 * must handle a null body.
 */
package com.syvevex.app.ui.mvp.contract

import com.syvevex.app.base.BaseView
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.mvp.model.LoginEntity
import com.syvevex.app.ui.mvp.model.UserInfoEntity

interface ISettingPwdContract {

    interface View : BaseView {
        fun onResponseLogin(bSuccess: Boolean, bean: ApiResponse<LoginEntity>?)
        fun onResponseInfo(bSuccess: Boolean, bean: ApiResponse<UserInfoEntity>?)
        fun onResponseSettingPwd(bSuccess: Boolean, bean: ApiResponse<String>?)

        fun onResponseWxBind(success: Boolean, data: ApiResponse<String>?)

    }

    interface Presenter {
        fun requestLogin(userName: String, pwd: String)
        fun requestInfo()
        /**
         * Both arguments are nullable, unlike the non-null pair that requestLogin takes.
         */
        fun requestSetPwd(mobile: String?, pwd: String?)

        //第三方登录
        fun requestWxBind(unionId: String?)
    }
}
