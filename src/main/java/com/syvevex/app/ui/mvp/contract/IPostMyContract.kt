/*
 * Covers a paged post list plus collect, DYD and delete actions. Each outcome goes back to the
 * View as a success flag with a nullable ApiResponse. The list is ACommonBean of a List of
 * PostEntity, and the actions return strings.
 */
package com.syvevex.app.ui.mvp.contract

import com.syvevex.app.base.BaseView
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.mvp.model.ACommonBean
import com.syvevex.app.ui.mvp.model.PostEntity


interface IPostMyContract {
    /**
     * The list payload uses List.
     */
    interface View : BaseView {

        //获取帖子列表
        fun onResponsePostList(
            isSuccess: Boolean,
            data: ApiResponse<ACommonBean<List<PostEntity>>>?
        )

        //文章收藏
        fun onResponseCollect(isSuccess: Boolean, data: ApiResponse<String>?)

        //文章点赞
        fun onResponseDYD(isSuccess: Boolean, data: ApiResponse<String>?)

        //我的帖子删除
        fun onResponsePostDel(isSuccess: Boolean, data: ApiResponse<String>?)

    }

    /**
     * requestPostDel takes a non-null Int id, unlike requestCollect and requestDYD, whose id may
     * be null.
     */
    interface Presenter {
        //获取帖子列表
        fun requestPostList(page: Int)

        //文章收藏
        fun requestCollect(id: Int?)

        //文章点赞
        fun requestDYD(id: Int?)

        //我的帖子删除
        fun requestPostDel(id: Int)

    }
}
