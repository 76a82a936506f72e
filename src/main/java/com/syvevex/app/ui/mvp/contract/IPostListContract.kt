/*
 * Pairs a paged post fetch by post type with collect and DYD actions by nullable id. The list
 * comes as ACommonBean of an ArrayList of PostEntity, and the actions return string ApiResponses.
 */
package com.syvevex.app.ui.mvp.contract

import com.syvevex.app.base.BaseView
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.mvp.model.ACommonBean
import com.syvevex.app.ui.mvp.model.PostEntity

import java.util.ArrayList

interface IPostListContract {
    interface View : BaseView {

        //获取文章列表
        fun onResponsePostList(
            isSuccess: Boolean,
            data: ApiResponse<ACommonBean<ArrayList<PostEntity>>>?
        )

        //文章收藏
        fun onResponseCollect(isSuccess: Boolean, data: ApiResponse<String>?)

        //文章点赞
        fun onResponseDYD(isSuccess: Boolean, data: ApiResponse<String>?)

    }

    /**
     * requestPost takes page, size and postBarTypeId, all of them nullable Ints.
     */
    interface Presenter {
        //获取文章列表
        fun requestPost(page: Int?, size: Int?, postBarTypeId: Int?)

        //文章收藏
        fun requestCollect(id: Int?)

        //文章点赞
        fun requestDYD(id: Int?)

    }
}
