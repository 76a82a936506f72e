/*
 * Defines the messages for a product detail screen: loading details, collecting, and two kinds of
 * booking. Every argument is nullable, so the presenter has to decide how to treat missing values.
 */
package com.syvevex.app.ui.mvp.contract

import com.syvevex.app.base.BaseView
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.mvp.model.OrderSubEntity
import com.syvevex.app.ui.mvp.model.ProductInfoBean

interface IStoreInfoProContract {

    interface View : BaseView {
        fun onResponseStoreProInfo(bSuccess: Boolean, bean: ApiResponse<ProductInfoBean>?)
        fun onResponseCollect(bSuccess: Boolean, bean: ApiResponse<String>?)
        /**
         * Both booking requests are answered with an OrderSubEntity. They arrive through separate
         * callbacks, so a view can tell which request replied.
         */
        fun onResponseOrderHotel(bSuccess: Boolean, bean: ApiResponse<OrderSubEntity>?)
        fun onResponseOrderSub(bSuccess: Boolean, bean: ApiResponse<OrderSubEntity>?)
    }

    interface Presenter{
        fun requestStoreInfoPro(id: Int?, type: String?, startDate: String?, endDate: String?)//请求商品详情
        fun requestCollect(id: Int?) //请求收藏
        fun requestOrderHotel(productId: Int?, roomNumber: Int?, mobile: String?, username: String?, startDate: String?, endDate: String?, arrivalEstimatedTime: String?)//房间预定
        fun requestOrderSub(mobile: String?, number: Int?, productId: Int?, reservationTime: String?, storeType: String?)//其他服务预定
    }
}
