/*
 * Pairs a paged post list fetch with collect and DYD actions on a post by nullable id. The list
 * arrives as an ApiResponse of ACommonBean of a List of PostEntity, and the actions return string
 * responses.
 */
package com.syvevex.app.ui.mvp.contract

import com.syvevex.app.base.BaseView
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.mvp.model.ACommonBean
import com.syvevex.app.ui.mvp.model.PostEntity


interface IPostCollectContract {
    /**
     * The list payload is a List, not ArrayList.
     */
    interface View : BaseView {

        //获取文章列表
        fun onResponsePostList(
            isSuccess: Boolean,
            data: ApiResponse<ACommonBean<List<PostEntity>>>?
        )

        //文章收藏
        fun onResponseCollect(isSuccess: Boolean, data: ApiResponse<String>?)

        //文章点赞
        fun onResponseDYD(isSuccess: Boolean, data: ApiResponse<String>?)

    }

    /**
     * requestPostList takes a non-null page Int, while requestCollect and requestDYD accept a
     * nullable id.
     */
    interface Presenter {

        //获取文章列表
        fun requestPostList(page: Int)

        //文章收藏
        fun requestCollect(id: Int?)

        //文章点赞
        fun requestDYD(id: Int?)

    }
}
