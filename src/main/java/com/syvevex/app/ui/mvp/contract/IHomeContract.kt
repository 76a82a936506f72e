/*
 * Links the home screen to its presenter. The Presenter requests home data, the city list and a
 * paged store search. The View gets each result as a success flag with a nullable ApiResponse of
 * HomeBean, an AddressEntity list or a paged StoreEntity list.
 */
package com.syvevex.app.ui.mvp.contract

import com.syvevex.app.base.BaseView
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.mvp.model.ACommonBean
import com.syvevex.app.ui.mvp.model.AddressEntity
import com.syvevex.app.ui.mvp.model.HomeBean
import com.syvevex.app.ui.mvp.model.StoreEntity

import java.util.ArrayList

interface IHomeContract {
    interface View : BaseView {
        //返回首页数据
        fun onResponseHome(isSuccess: Boolean, data: ApiResponse<HomeBean>?)

        //获取城市列表
        fun onResponseCity(isSuccess: Boolean, data: ApiResponse<ArrayList<AddressEntity>>?)

        //商铺搜索
        fun onResonseStore(isSuccess: Boolean, data: ApiResponse<ACommonBean<ArrayList<StoreEntity>>>?)
    }

    /**
     * In requestStoreFind, page and sortType are required Ints, while nearby, distanceM and grades
     * may be null. Store results reach the View through onResonseStore, named as declared.
     */
    interface Presenter {

        //获取首页数据
        fun requestHome()

        //获取城市列表
        fun requestCityList()

        //商铺搜索
        fun requestStoreFind(page: Int, sortType: Int, nearby: Boolean?, distanceM: Int?, grades: Int?)
    }
}
