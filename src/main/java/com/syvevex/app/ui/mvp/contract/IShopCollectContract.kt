/*
 * Connects a store list screen to its presenter. requestShoreList asks for one page, and the view
 * receives an ACommonBean wrapping a StoreEntity list. requestUn takes a nullable id and is
 * answered with an ApiResponse<String>.
 */
package com.syvevex.app.ui.mvp.contract

import com.syvevex.app.base.BaseView
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.mvp.model.ACommonBean
import com.syvevex.app.ui.mvp.model.StoreEntity

interface IShopCollectContract {

    interface View : BaseView {
        fun onResponseUn(bSuccess: Boolean, bean: ApiResponse<String>?)
        fun onResponseStoreList(bSuccess: Boolean, bean: ApiResponse<ACommonBean<ArrayList<StoreEntity>>>?)
    }

    interface Presenter{
        fun requestUn(id : Int?)
        fun requestShoreList(page: Int)
    }
}
