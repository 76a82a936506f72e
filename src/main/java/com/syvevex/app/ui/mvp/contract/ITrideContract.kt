/*
 * Has a single request and reply: requestTride takes no arguments, and the view receives a success
 * flag with an ApiResponse list of TribeEntity.
 */
package com.syvevex.app.ui.mvp.contract

import com.syvevex.app.base.BaseView
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.mvp.model.TribeEntity

interface ITrideContract {

    interface View : BaseView {
        fun onResponseTride(bSuccess: Boolean, bean: ApiResponse<ArrayList<TribeEntity>>?)
    }

    interface Presenter{
        fun requestTride()
    }
}
