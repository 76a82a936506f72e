/*
 * requestMobile sends a nullable ArrayList of CommonEntity. The View receives a success flag and a
 * nullable ApiResponse holding an ArrayList of ChatHeadEntity.
 */
package com.syvevex.app.ui.mvp.contract

import com.syvevex.app.base.BaseView
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.mvp.model.CommonEntity
import com.hyphenate.easeui.model.ChatHeadEntity

import java.util.ArrayList

interface ILoadMobileContract {
    interface View : BaseView {
        fun onResponseLoadMobile(isSuccess: Boolean, data: ApiResponse<ArrayList<ChatHeadEntity>>?)
    }

    interface Presenter {
        fun requestMobile(moblies: ArrayList<CommonEntity>?)
    }
}
