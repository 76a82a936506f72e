/*
 * Defines a binding screen's four requests and callbacks, which cover user info, SMS, binding and
 * chat binding. Every reply is a success flag with a nullable ApiResponse.
 */
package com.syvevex.app.ui.mvp.contract

import com.syvevex.app.base.BaseView
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.mvp.model.UserInfoEntity

interface IWxBindContract {
    interface View : BaseView {
        fun onResponseInfo(success: Boolean, data: ApiResponse<UserInfoEntity>?)
        fun onResponseWxBind(success: Boolean, data: ApiResponse<String>?)
        fun onResponseSendSms(success: Boolean, data: ApiResponse<String>?)
        fun onResponseChatBinding(success: Boolean, data: ApiResponse<String>?)
    }

    interface Presenter{
        fun requestInfo()
        fun requestSendSms(mobile: String, type: Int)
        fun requestWxBind(unionid: String)
        /**
         * All three arguments are nullable, while requestWxBind and requestSendSms require
         * non-null values.
         */
        fun requestChatBinding(code: String?, mobile:String?, unionid: String?)

    }
}
