package com.syvevex.app.ui.mvp.contract

import com.syvevex.app.base.BaseView
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.mvp.model.ACommonBean
import com.syvevex.app.ui.mvp.model.CommentEntity


/**
 * Same request shapes as ICommentContract, but the list callback receives a List rather
 * than ArrayList.
 */
interface ICommentMyContract {
    interface View : BaseView {

        //我的评论列表
        fun onResponseCommentList(
            isSuccess: Boolean,
            data: ApiResponse<ACommonBean<List<CommentEntity>>>?
        )


        //评论
        fun onResponsePostComment(isSuccess: Boolean, data: ApiResponse<String>?)

    }

    interface Presenter {

        //我的评论列表
        fun requestCommentList(page: Int)

        //评论
        fun requestPostComment(postBarId: Int?, pId: Int?, comment: String?)

    }
}
