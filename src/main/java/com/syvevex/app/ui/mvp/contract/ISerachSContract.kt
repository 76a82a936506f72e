/*
 * Links a store search screen to its presenter. The Presenter fetches the city list and hot search
 * list, records a search keyword and runs a paged store search. The View receives each outcome as
 * a success flag with a nullable ApiResponse. The hot list holds HotSearchBean items, and the
 * search result is ACommonBean of an ArrayList of StoreEntity.
 */
package com.syvevex.app.ui.mvp.contract

import com.syvevex.app.base.BaseView
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.mvp.model.ACommonBean
import com.syvevex.app.ui.mvp.model.AddressEntity
import com.syvevex.app.ui.mvp.model.HotSearchBean
import com.syvevex.app.ui.mvp.model.StoreEntity

import java.util.ArrayList

/**
 * requestHotAdd accepts a nullable keyWord, while requestCityList and requestHotList take no
 * arguments.
 */
interface ISerachSContract {
    /**
     * onResponseCity and onResonseStore share their names and payload types with the IHomeContract
     * View.
     */
    interface View : BaseView {
        //获取城市列表
        fun onResponseCity(isSuccess: Boolean, data: ApiResponse<ArrayList<AddressEntity>>?)

        //商铺搜索首页
        fun onResponseHotList(isSuccess: Boolean, data: ApiResponse<ArrayList<HotSearchBean>>?)

        //搜索添加
        fun onResponseHotAdd(isSuccess: Boolean, data: ApiResponse<String>?)

        //商铺搜索
        fun onResonseStore(isSuccess: Boolean, data: ApiResponse<ACommonBean<ArrayList<StoreEntity>>>?)
    }

    /**
     * Adds storeName, storeType and storeIds to the home store search. The storeIds list
     * may be null.
     */
    interface Presenter {
        //获取城市列表
        fun requestCityList()

        //热门搜索列表
        fun requestHotList()

        //搜索添加
        fun requestHotAdd(keyWord: String?)

        //商铺搜索
        fun requestStoreFind(
            page: Int,
            sortType: Int,
            nearby: Boolean?,
            distanceM: Int?,
            grades: Int?,
            storeName: String?,
            storeType: String?,
            storeIds: ArrayList<Int>?
        )
    }
}
