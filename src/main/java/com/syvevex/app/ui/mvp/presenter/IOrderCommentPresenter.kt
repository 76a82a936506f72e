/*
 * Sends an order comment and uploads files for it, passing each outcome to the attached view. Both
 * requests show loading and then subscribe with an observer. Each of the observer's three
 * callbacks calls the matching view method with a success flag and either the response or null
 * (when a Throwable arrived), then hides loading. Images go with a comment as one comma-joined
 * string. The presenter keeps no state between calls.
 */
package com.syvevex.app.ui.mvp.presenter

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.syvevex.app.base.BasePresenter
import com.syvevex.app.network.action.JkxClientNetworkObserver
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.network.retrofit.OpenPlatApi
import com.syvevex.app.ui.mvp.contract.IOrderCommentContract
import com.syvevex.app.ui.mvp.model.FileUpEntity
import com.syvevex.app.ui.mvp.model.ImageEntity

import java.io.File
import java.net.URLEncoder
import java.util.ArrayList

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class IOrderCommentPresenter : BasePresenter<IOrderCommentContract.View>(), IOrderCommentContract.Presenter {
    /**
     * Requires an attached view: the view is used for loading and for the schedulers, and view!!
     * throws if it is null.
     */
    override fun requestComment(orderId: Int?, score: Int?, isAnonymity: Int, comment: String?, images: ArrayList<String?>?) {
        view.showLoading()
        var image = ""
        // Null and empty entries are skipped. For example, ["a", null, "", "b"] builds "a,b,"
        // before trimming.
        if (images != null && images.size > 0) {
            for (img in images) {
                if (!StringUtils.isEmpty(img)) {
                    image += (img + ",")
                }
            }
        }

        // Drops the single trailing comma, turning "a,b," into "a,b". When no usable entries were
        // appended, nothing is cut.
        if (!StringUtils.isEmpty(image) && image.length > 0) {
            image = image.substring(0, image.length - 1)
        }

        LogUtils.e(image)


        OpenPlatApi.getJkxTokenClientService().orderComment(orderId, score, isAnonymity, comment, image)
                .compose(view!!.applySchedulers())
                .subscribe(object : JkxClientNetworkObserver<IOrderCommentContract.View, ApiResponse<String>>(this) {
                    // The view used here is the observer's parameter, not the presenter field. An
                    // error carries no response body, so null is reported.
                    override fun onError(view: IOrderCommentContract.View, throwable: Throwable) {
                        view?.onResponseComment(false, null)
                        view?.hideLoading()
                    }

                    override fun onSuccess(view: IOrderCommentContract.View, data: ApiResponse<String>) {
                        view?.onResponseComment(true, data)
                        view?.hideLoading()
                    }

                    override fun onFail(view: IOrderCommentContract.View, data: ApiResponse<String>) {
                        view?.onResponseComment(false, data)
                        view?.hideLoading()
                    }
                })
    }

    /**
     * Every entry becomes a part named file in one multipart form, sent as a single request.
     * Unlike the profile upload, paths are not checked before being wrapped.
     */
    override fun requestUpFiles(imageEntity: ArrayList<ImageEntity>) {
        view.showLoading()

        var builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        if (imageEntity.size > 0) {
            for (entity in imageEntity) {
                val file = File(entity.path)
                val photoRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
                // The name is URL-encoded as UTF-8, so a file called my photo.png is sent as
                // my+photo.png.
                val fileName = URLEncoder.encode(file.name, "UTF-8")
                builder.addFormDataPart("file", fileName, photoRequestBody)
            }
        }

        // Only the list of parts from the built body is passed on, because uploadFiles takes the
        // parts rather than the body.
        val parts = builder.build().parts()


        view.showLoading()
        OpenPlatApi.getJkxClientService().uploadFiles(parts)
                .compose(view!!.applySchedulers())
                .subscribe(object : JkxClientNetworkObserver<IOrderCommentContract.View, ApiResponse<ArrayList<FileUpEntity>>>(this) {
                    // Success hands the whole response, holding the list of uploaded file entries,
                    // to the view.
                    override fun onSuccess(view: IOrderCommentContract.View, data: ApiResponse<ArrayList<FileUpEntity>>) {
                        view?.onResponseUploadFiles(true, data)
                        view?.hideLoading()
                    }

                    override fun onFail(view: IOrderCommentContract.View, data: ApiResponse<ArrayList<FileUpEntity>>) {
                        view?.onResponseUploadFiles(false, data)
                        view?.hideLoading()
                    }

                    override fun onError(view: IOrderCommentContract.View, throwable: Throwable) {
                        view?.onResponseUploadFiles(false, null)
                        view?.hideLoading()
                    }
                })
    }
}
