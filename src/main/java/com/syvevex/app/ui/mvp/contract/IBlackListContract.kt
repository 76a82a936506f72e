/*
 * Pairs a paged fetch with a delete. requestBlack takes a page number, and its result comes as an
 * ApiResponse of ACommonBean holding an ArrayList of BlackEntity. requestBlackDel takes a nullable
 * id and reports back a string ApiResponse.
 */
package com.syvevex.app.ui.mvp.contract

import com.syvevex.app.base.BaseView
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.mvp.model.ACommonBean
import com.syvevex.app.ui.mvp.model.BlackEntity

import java.util.ArrayList

interface IBlackListContract {
    interface View : BaseView {
        //获取黑名单
        fun onResponseBlack(
            isSuccess: Boolean,
            data: ApiResponse<ACommonBean<ArrayList<BlackEntity>>>?
        )

        //删除黑名单
        fun onResponseBlackDel(isSuccess: Boolean, data: ApiResponse<String>?)
    }

    interface Presenter {
        //获取黑名单
        fun requestBlack(page: Int)

        //删除黑名单
        fun requestBlackDel(id: Int?)
    }
}
