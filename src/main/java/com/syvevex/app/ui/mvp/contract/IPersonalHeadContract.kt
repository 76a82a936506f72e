/*
 * Declares an overloaded requestUserinfo that fetches with no arguments and updates with a
 * UserInfoEntity, plus an upload of an ArrayList of ImageEntity. Both user info callbacks carry
 * UserInfoEntity in a nullable ApiResponse.
 */
package com.syvevex.app.ui.mvp.contract

import com.syvevex.app.base.BaseView
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.mvp.model.FileEntity
import com.syvevex.app.ui.mvp.model.ImageEntity
import com.syvevex.app.ui.mvp.model.UserInfoEntity

import java.util.ArrayList

interface IPersonalHeadContract {
    /**
     * onResponseFile takes a bare nullable FileEntity rather than an ApiResponse. It also carries
     * two separate flags, isSuccess and isFail.
     */
    interface View : BaseView {
        //获取用户信息
        fun onResponseUserInfo(isSuccess: Boolean, data: ApiResponse<UserInfoEntity>?)

        //修改用户信息
        fun onResponseMdUserInfo(isSuccess: Boolean, data: ApiResponse<UserInfoEntity>?)

        //上传完成一张
        fun onResponseFile(isSuccess: Boolean, isFail: Boolean, data: FileEntity?)
    }

    interface Presenter {
        //获取用户信息
        fun requestUserinfo()

        //修改用户信息
        fun requestUserinfo(userInfoEntity: UserInfoEntity)

        //上传图片
        fun upload(images: ArrayList<ImageEntity>)

    }
}
