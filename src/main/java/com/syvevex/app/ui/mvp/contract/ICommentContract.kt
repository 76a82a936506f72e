/*
 * Pairs a paged comment list fetch with comment posting. The list comes as ACommonBean of an
 * ArrayList of CommentEntity. requestPostComment takes a nullable postBarId, pId and comment, and
 * its outcome is a string ApiResponse.
 */
package com.syvevex.app.ui.mvp.contract

import com.syvevex.app.base.BaseView
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.mvp.model.ACommonBean
import com.syvevex.app.ui.mvp.model.CommentEntity

import java.util.ArrayList

interface ICommentContract {
    interface View : BaseView {
        //评论列表
        fun onResponseCommentList(
            isSuccess: Boolean,
            data: ApiResponse<ACommonBean<ArrayList<CommentEntity>>>?
        )

        //评论
        fun onResponsePostComment(isSuccess: Boolean, data: ApiResponse<String>?)
    }

    interface Presenter {
        //评论列表
        fun requestCommentList(page: Int)

        //评论
        fun requestPostComment(postBarId: Int?, pId: Int?, comment: String?)
    }
}
