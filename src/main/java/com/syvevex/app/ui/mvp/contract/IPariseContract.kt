/*
 * Holds a single paged fetch, requestParise. Its result reaches onResponseList as a success flag
 * and an ApiResponse wrapping ACommonBean of an ArrayList of CommentEntity.
 */
package com.syvevex.app.ui.mvp.contract

import com.syvevex.app.base.BaseView
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.mvp.model.ACommonBean
import com.syvevex.app.ui.mvp.model.CommentEntity

import java.util.ArrayList

interface IPariseContract {
    interface View : BaseView {
        //获取列表
        fun onResponseList(
            isSuccess: Boolean,
            data: ApiResponse<ACommonBean<ArrayList<CommentEntity>>>?
        )
    }

    interface Presenter {
        //获取列表
        fun requestParise(page: Int)

    }
}
