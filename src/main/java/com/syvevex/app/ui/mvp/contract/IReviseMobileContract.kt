/*
 * Covers three requests: requestMobile sends a single code, requestNewMobile sends the new mobile
 * followed by its code, and requestSendSms takes a mobile and an Int type. Each callback gets a
 * success flag and a nullable string ApiResponse.
 */
package com.syvevex.app.ui.mvp.contract

import com.syvevex.app.base.BaseView
import com.syvevex.app.network.bean.ApiResponse

interface IReviseMobileContract {
    interface View : BaseView {
        //换绑手机号_校验原手机号
        fun onResponseMobileCode(isSuccess: Boolean, data: ApiResponse<String>?)

        //换绑手机号_换绑新手机号
        fun onResponseNewMobileCode(isSuccess: Boolean, data: ApiResponse<String>?)

        //获取验证码
        fun onResponseSendSms(isSuccess: Boolean, data: ApiResponse<String>?)
    }

    interface Presenter {
        //换绑手机号_校验原手机号
        fun requestMobile(code: String)

        //换绑手机号_换绑新手机号
        fun requestNewMobile(mobile: String, code: String)


        //获取验证码
        fun requestSendSms(mobile: String, type: Int)
    }
}
