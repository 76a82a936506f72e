/*
 * Covers fetching one post as PostEntity, paging its comments, collecting it, running DYD on it
 * and posting a comment. The View receives each result as a success flag and a nullable
 * ApiResponse.
 */
package com.syvevex.app.ui.mvp.contract

import com.syvevex.app.base.BaseView
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.mvp.model.ACommonBean
import com.syvevex.app.ui.mvp.model.CommentEntity
import com.syvevex.app.ui.mvp.model.PostEntity

import java.util.ArrayList

interface IPostInfoContract {
    /**
     * onResponseReport carries the comment page as an ACommonBean of an ArrayList of
     * CommentEntity.
     */
    interface View : BaseView {

        //获取文章详情
        fun onResponsePostInfo(isSuccess: Boolean, data: ApiResponse<PostEntity>?)

        //评论列表
        fun onResponseReport(
            isSuccess: Boolean,
            data: ApiResponse<ACommonBean<ArrayList<CommentEntity>>>?
        )

        //文章收藏
        fun onResponseCollect(isSuccess: Boolean, data: ApiResponse<String>?)

        //文章点赞
        fun onResponseDYD(isSuccess: Boolean, data: ApiResponse<String>?)

        //评论
        fun onResponsePostComment(isSuccess: Boolean, data: ApiResponse<String>?)

    }

    /**
     * requestPost takes page, size, postBarId and sortType, all nullable. requestPostComment takes
     * a nullable postBarId, pId and comment.
     */
    interface Presenter {

        //获取文章详情
        fun requestPInfo(id: Int?)

        //获取评论列表
        fun requestPost(page: Int?, size: Int?, postBarId: Int?, sortType: Int?)

        //文章收藏
        fun requestCollect(id: Int?)

        //文章点赞
        fun requestDYD(id: Int?)

        //评论
        fun requestPostComment(postBarId: Int?, pId: Int?, comment: String?)

    }
}
