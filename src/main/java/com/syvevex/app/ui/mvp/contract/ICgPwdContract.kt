/*
 * Holds a single password-change request. Its outcome returns through onResponseCg as a success
 * flag and a nullable string ApiResponse.
 */
package com.syvevex.app.ui.mvp.contract

import com.syvevex.app.base.BaseView
import com.syvevex.app.network.bean.ApiResponse

interface ICgPwdContract {
    interface View : BaseView {
        //修改密码
        fun onResponseCg(isSuccess: Boolean, data: ApiResponse<String>?)
    }

    /**
     * Takes oldPwd first, then newPwd.
     */
    interface Presenter {
        //修改密码
        fun requestChange(oldPwd: String, newPwd: String)
    }
}
