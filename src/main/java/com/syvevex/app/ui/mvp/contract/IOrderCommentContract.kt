package com.syvevex.app.ui.mvp.contract

import com.syvevex.app.base.BaseView
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.mvp.model.FileUpEntity
import com.syvevex.app.ui.mvp.model.ImageEntity

import java.util.ArrayList

interface IOrderCommentContract {
    interface View : BaseView {

        //文件上传
        fun onResponseUploadFiles(isSuccess: Boolean, data: ApiResponse<ArrayList<FileUpEntity>>?)

        //订单评论
        fun onResponseComment(isSuccess: Boolean, data: ApiResponse<String>?)

    }

    /**
     * requestComment takes images as a nullable string list, and orderId and score may be null.
     * isAnonymity is a plain Int.
     */
    interface Presenter {

        //文件上传
        fun requestUpFiles(imageEntity: ArrayList<ImageEntity>)

        //订单评论
        fun requestComment(
            orderId: Int?,
            score: Int?,
            isAnonymity: Int,
            comment: String?,
            images: ArrayList<String?>?
        )

    }
}
