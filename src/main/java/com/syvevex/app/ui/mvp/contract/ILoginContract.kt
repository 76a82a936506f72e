/*
 * Covers password login, registration, code sending, user info fetch, requestJg binding and WeChat
 * login. Each Presenter request has a View callback with a matching name suffix that receives a
 * success flag and a nullable ApiResponse. Login and requestJg both return LoginEntity, user info
 * returns UserInfoEntity and WeChat login returns WxLoginEntity. Registration and code sending
 * return plain strings.
 */
package com.syvevex.app.ui.mvp.contract

import com.syvevex.app.base.BaseView
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.mvp.model.LoginEntity
import com.syvevex.app.ui.mvp.model.UserInfoEntity
import com.syvevex.app.ui.mvp.model.WxLoginEntity

/**
 * requestJg is the only request here that takes a nullable argument, and requestInfo takes none,
 * so every other call needs non-null strings.
 */
interface ILoginContract {
    interface View : BaseView {
        //登录
        fun onResponseLogin(isSuccess: Boolean, data: ApiResponse<LoginEntity>?)

        //注册
        fun onResponseRegister(isSuccess: Boolean, data: ApiResponse<String>?)

        //获取验证码
        fun onResponseSendMsg(isSuccess: Boolean, data: ApiResponse<String>?)

        //获取用户信息
        fun onResponseInfo(isSuccess: Boolean, data: ApiResponse<UserInfoEntity>?)

        //绑定极光ID
        fun onResponseJG(isSuccess: Boolean, data: ApiResponse<LoginEntity>?)

        //微信登录
        fun onResponseWxLogin(isSuccess: Boolean, data: ApiResponse<WxLoginEntity>?)

    }

    /**
     * requestRegister takes phone first, then code.
     */
    interface Presenter {
        //登录
        fun requestLogin(userName: String, pwd: String)

        //注册
        fun requestRegister(phone: String, code: String)

        //获取验证码
        fun requestSendCode(phone: String)

        //获取用户信息
        fun requestInfo()

        //绑定极光ID
        fun requestJg(key: String?)

        //微信登录
        fun requestWxLogin(code: String)
    }
}
