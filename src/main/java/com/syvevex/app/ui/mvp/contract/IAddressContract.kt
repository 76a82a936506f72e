/*
 * Links an address screen to its presenter. The Presenter issues four requests, and the View gets
 * each outcome through an onResponse callback with a success flag and nullable data. Three results
 * are ApiResponse lists of AddressEntity or AddSortBean. The weather result arrives as a bare
 * TianQiBean, not wrapped in ApiResponse.
 */
package com.syvevex.app.ui.mvp.contract

import com.syvevex.app.base.BaseView
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.mvp.model.AddSortBean
import com.syvevex.app.ui.mvp.model.AddressEntity
import com.syvevex.app.ui.mvp.model.TianQiBean

import java.util.ArrayList

interface IAddressContract {
    /**
     * onResponseTQApi is the only callback here whose payload is not an ApiResponse.
     */
    interface View : BaseView {
        //获取地址信息
        fun onResponseAddress(isSuccess: Boolean, data: ApiResponse<ArrayList<AddressEntity>>?)

        //获取地址信息
        fun onResponseHot(isSuccess: Boolean, data: ApiResponse<ArrayList<AddressEntity>>?)

        //请求天气接口
        fun onResponseTQApi(isSuccess: Boolean, data: TianQiBean?)

        //获取地址信息
        fun onResponseAddressSort(isSuccess: Boolean, data: ApiResponse<ArrayList<AddSortBean>>?)
    }

    /**
     * requestTQ takes a city. The other three requests take no arguments.
     */
    interface Presenter {
        //获取地址信息
        fun requestAddress()

        //获取地址信息
        fun requestHot()

        //请求天气接口
        fun requestTQ(city: String)

        //获取地址信息
        fun requestAddressSort()
    }
}
