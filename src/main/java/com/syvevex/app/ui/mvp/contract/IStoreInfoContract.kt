/*
 * Links a store detail screen to its presenter. It has three requests, each keyed by a nullable
 * id, and each one is answered by its own View callback.
 */
package com.syvevex.app.ui.mvp.contract

import com.syvevex.app.base.BaseView
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.mvp.model.PubBean
import com.syvevex.app.ui.mvp.model.StoreInfoEntity

interface IStoreInfoContract {

    interface View : BaseView {
        fun onResponseStoreInfo(bSuccess: Boolean, bean: ApiResponse<StoreInfoEntity>?)
        fun onResponsePro(bSuccess: Boolean, bean: ApiResponse<ArrayList<PubBean>>?)
        fun onResponseCollect(bSuccess: Boolean, bean: ApiResponse<String>?)
    }

    interface Presenter{
        /**
         * This request takes a start date and an end date, while requestProduct takes a single
         * day. Every argument is nullable.
         */
        fun requestStoreInfo(id : Int?, startDate: String?, endDate: String?)
        fun requestProduct(id : Int?,  thisDay: String?)
        fun requestCollect(id : Int?)
    }
}
