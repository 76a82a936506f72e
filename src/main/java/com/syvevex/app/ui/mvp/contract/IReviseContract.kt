/*
 * requestRevisePwd takes code, mobile and pwd in that order. requestSendSms takes a mobile plus an
 * Int type. Both report back as a success flag and a nullable string ApiResponse.
 */
package com.syvevex.app.ui.mvp.contract

import com.syvevex.app.base.BaseView
import com.syvevex.app.network.bean.ApiResponse

interface IReviseContract {
    interface View : BaseView {
        //重设密码
        fun onResponseRevise(isSuccess: Boolean, data: ApiResponse<String>?)

        //获取验证码
        fun onResponseSendSms(isSuccess: Boolean, data: ApiResponse<String>?)
    }

    interface Presenter {
        //重设密码
        fun requestRevisePwd(code: String, mobile: String, pwd: String)

        //获取验证码
        fun requestSendSms(mobile: String, type: Int)
    }
}
