/*
 * Defines the calls between a store editing screen and its presenter: image upload, sending an
 * SMS, loading addresses, and reading and modifying a StoreAuthVoEntity. Each request has its own
 * View callback, and a view must accept a null response whenever the flag is false.
 */
package com.syvevex.app.ui.mvp.contract

import com.syvevex.app.base.BaseView
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.mvp.model.AddressEntity
import com.syvevex.app.ui.mvp.model.FileEntity
import com.syvevex.app.ui.mvp.model.ImageEntity
import com.syvevex.app.ui.mvp.model.StoreAuthVoEntity

interface IStoreContract {

    interface View : BaseView {
        /**
         * This callback differs from its neighbours: it carries a second Boolean and a bare
         * FileEntity instead of an ApiResponse, so a view has two flags to check.
         */
        fun onResponseFile(bSuccess: Boolean, isFail: Boolean, bean: FileEntity?)
        fun onResponseSendSms(bSuccess: Boolean, bean: ApiResponse<String>?)
        fun onResponseAddress(bSuccess: Boolean, bean: ApiResponse<ArrayList<AddressEntity>>?)
        fun onResponseStoreInfo(bSuccess: Boolean, bean: ApiResponse<StoreAuthVoEntity>?)
        fun onResponseStoreMidify(bSuccess: Boolean, bean: ApiResponse<String>?)
    }

    interface Presenter{
        fun upload(images: ArrayList<ImageEntity>)
        fun requestSendSms(mobile: String, type: Int)
        fun requestAddress()
        fun requestStoreInfo()
        fun requestStoreMidify(storeAuthVoEntity: StoreAuthVoEntity)
    }
}
