/*
 * Supports code-based login, where requestLogin takes phone and code rather than a user name and
 * password. It also covers code sending and user info fetch. Callbacks receive a success flag with
 * a LoginEntity, String or UserInfoEntity ApiResponse.
 */
package com.syvevex.app.ui.mvp.contract

import com.syvevex.app.base.BaseView
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.mvp.model.LoginEntity
import com.syvevex.app.ui.mvp.model.UserInfoEntity

interface ILoginContractCode {
    interface View : BaseView {
        //登录
        fun onResponseLogin(isSuccess: Boolean, data: ApiResponse<LoginEntity>?)

        //获取验证码
        fun onResponseSendMsg(isSuccess: Boolean, data: ApiResponse<String>?)

        //获取用户信息
        fun onResponseInfo(isSuccess: Boolean, data: ApiResponse<UserInfoEntity>?)
    }

    interface Presenter {
        //登录
        fun requestLogin(phone: String, code: String)

        //获取验证码
        fun requestSendCode(phone: String)

        //获取用户信息
        fun requestInfo()
    }
}
