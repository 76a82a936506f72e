/*
 * Covers uploading an ArrayList of ImageEntity that returns FileUpEntity results, adding a post
 * from a PostEntity, and reporting a post. Every callback receives a success flag and a nullable
 * ApiResponse.
 */
package com.syvevex.app.ui.mvp.contract

import com.syvevex.app.base.BaseView
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.mvp.model.FileUpEntity
import com.syvevex.app.ui.mvp.model.ImageEntity
import com.syvevex.app.ui.mvp.model.PostEntity

import java.util.ArrayList

interface IPostAddContract {
    interface View : BaseView {
        //文件上传
        fun onResponseUploadFiles(isSuccess: Boolean, data: ApiResponse<ArrayList<FileUpEntity>>?)

        //添加文章
        fun onResponsePostAdd(isSuccess: Boolean, data: ApiResponse<String>?)

        //文章投诉
        fun onResponsePostReport(isSuccess: Boolean, data: ApiResponse<String>?)

    }

    /**
     * requestPostReport takes all four of its arguments as nullable values. It passes images as a
     * single String rather than a list, unlike requestUpFiles.
     */
    interface Presenter {
        //文件上传
        fun requestUpFiles(imageEntity: ArrayList<ImageEntity>)

        //添加文章
        fun requestPostAdd(postEntity: PostEntity)

        //文章投诉
        fun requestPostReport(
            postBarTypeId: Int?,
            reportType: String?,
            content: String?,
            images: String?
        )
    }
}
