package com.syvevex.app.ui.mvp.contract

import com.syvevex.app.base.BaseView
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.mvp.model.AddressEntity
import com.syvevex.app.ui.mvp.model.UserInfoEntity

import java.util.ArrayList

interface IPersonalContract {
    interface View : BaseView {
        //获取用户信息
        fun onResponseUserInfo(isSuccess: Boolean, data: ApiResponse<UserInfoEntity>?)

        //修改用户信息
        fun onResponseMdUserInfo(isSuccess: Boolean, data: ApiResponse<UserInfoEntity>?)

        //地址管理
        fun onResponseAddress(isSuccess: Boolean, data: ApiResponse<java.util.ArrayList<AddressEntity>>?)
    }

    /**
     * requestUserinfo is overloaded: with no arguments it fetches, with a UserInfoEntity
     * it modifies. Both callbacks return UserInfoEntity.
     */
    interface Presenter {
        //获取用户信息
        fun requestUserinfo()

        //修改用户信息
        fun requestUserinfo(userInfoEntity: UserInfoEntity)

        //地址管理
        fun requestAddress()

    }
}
