/*
 * Covers requestJgPush, requestImg and requestTQ. requestJgPush and requestTQ accept nullable
 * arguments. The weather result arrives as a bare TianQiBean, while the other two come as nullable
 * string ApiResponses.
 */
package com.syvevex.app.ui.mvp.contract

import com.syvevex.app.base.BaseView
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.mvp.model.TianQiBean

interface IMainContract {
    interface View : BaseView {
        //绑定极光ID
        fun onResponseJgPush(isSuccess: Boolean, data: ApiResponse<String>?)

        //获取启动页的图片
        fun onResponseLuanchImg(isSuccess: Boolean, data: ApiResponse<String>?)

        //请求天气接口
        fun onResponseTQApi(isSuccess: Boolean, data: TianQiBean?)

    }

    interface Presenter {
        //绑定极光ID
        fun requestJgPush(jpushId: String?)
        //获取启动页的图片
        fun requestImg()

        //请求天气接口
        fun requestTQ(city: String?)
    }
}
