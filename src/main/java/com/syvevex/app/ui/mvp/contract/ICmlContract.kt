/*
 * Holds one paged comment request, filtered by nullable productId, storeId and type.
 * onResponseCommom receives a success flag and an ApiResponse wrapping ACommonBean of an ArrayList
 * of CommentEntity.
 */
package com.syvevex.app.ui.mvp.contract

import com.syvevex.app.base.BaseView
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.mvp.model.ACommonBean
import com.syvevex.app.ui.mvp.model.CommentEntity

import java.util.ArrayList

interface ICmlContract {
    interface View : BaseView {
        //评论列表
        fun onResponseCommom(
            isSuccess: Boolean,
            data: ApiResponse<ACommonBean<ArrayList<CommentEntity>>>?
        )
    }

    interface Presenter {
        //评论列表
        fun requestCommom(page: Int, productId: Int?, storeId: Int?, type: Int?)
    }
}
