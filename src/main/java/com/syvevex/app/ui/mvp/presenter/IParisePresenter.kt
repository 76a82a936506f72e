/*
 * Requests one page of praise entries, 20 per page, and hands the result to the attached view
 * between showing and hiding loading. Each callback calls onResponseList with a success flag and
 * the response, which is null when a Throwable arrived.
 */
package com.syvevex.app.ui.mvp.presenter

import com.syvevex.app.base.BasePresenter
import com.syvevex.app.network.action.JkxClientNetworkObserver
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.network.retrofit.OpenPlatApi
import com.syvevex.app.ui.mvp.contract.IPariseContract
import com.syvevex.app.ui.mvp.model.ACommonBean
import com.syvevex.app.ui.mvp.model.CommentEntity

import java.util.ArrayList

class IParisePresenter : BasePresenter<IPariseContract.View>(), IPariseContract.Presenter {
    /**
     * The page number is forwarded unchanged. The view!! on the schedulers call throws if no view
     * is attached.
     */
    override fun requestParise(page: Int) {
        view.showLoading()

        OpenPlatApi.getJkxTokenClientService().praiseList(page, 20)
                .compose(view!!.applySchedulers())
                .subscribe(object : JkxClientNetworkObserver<IPariseContract.View, ApiResponse<ACommonBean<ArrayList<CommentEntity>>>>(this) {
                    override fun onError(view: IPariseContract.View, throwable: Throwable) {
                        view?.onResponseList(false, null)
                        view?.hideLoading()
                    }

                    override fun onSuccess(view: IPariseContract.View, data: ApiResponse<ACommonBean<ArrayList<CommentEntity>>>) {
                        view?.onResponseList(true, data)
                        view?.hideLoading()
                    }

                    override fun onFail(view: IPariseContract.View, data: ApiResponse<ACommonBean<ArrayList<CommentEntity>>>) {
                        view?.onResponseList(false, data)
                        view?.hideLoading()
                    }
                })
    }

}
