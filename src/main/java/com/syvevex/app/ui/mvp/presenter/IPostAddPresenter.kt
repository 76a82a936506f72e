/*
 * Handles the post-creation screen through three independent requests: uploading picked images as
 * multipart form data, submitting a post entity, and sending a report with type, content and
 * images. Each request shows loading, subscribes a JkxClientNetworkObserver to an OpenPlatApi
 * observable passed through the view's applySchedulers, and hides loading after the callback has
 * reported. Every callback reports a flag plus the response, which is null when the observable
 * errors. None of these methods calls another, so any ordering between upload and submit is left
 * to the caller.
 */
package com.syvevex.app.ui.mvp.presenter

import com.syvevex.app.base.BasePresenter
import com.syvevex.app.network.action.JkxClientNetworkObserver
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.network.retrofit.OpenPlatApi
import com.syvevex.app.ui.mvp.contract.IPostAddContract
import com.syvevex.app.ui.mvp.model.FileUpEntity
import com.syvevex.app.ui.mvp.model.ImageEntity
import com.syvevex.app.ui.mvp.model.PostEntity
import java.io.File
import java.net.URLEncoder
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

 class IPostAddPresenter : BasePresenter<IPostAddContract.View>(), IPostAddContract.Presenter {

    /**
     * Each ImageEntity path becomes one form part, and the list passed in is not changed.
     */
    override fun requestUpFiles(imageEntity:java.util.ArrayList<ImageEntity>) {
        view.showLoading()
        val builder: MultipartBody.Builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // The size check guards build(). OkHttp's MultipartBody.Builder throws
        // IllegalStateException when no parts were added, so an empty selection must skip it.
        if (imageEntity.size> 0) {
            for (entity in imageEntity) {
                val file: File = File(entity.path)
                // RequestBody.create with a File does not read the file here. OkHttp reads the
                // bytes when the request body is written, so an unreadable path only shows up once
                // the upload runs.
                val body: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
                // Every part uses the same field name, file. The filename is URL-encoded in UTF-8,
                // so a name like my photo.jpg is sent as my+photo.jpg.
                builder.addFormDataPart("file", URLEncoder.encode(file.name, "UTF-8"), body)
             }
        }

        // Only the parts are taken from the built body, and uploadFiles receives them as a list. An
        // empty list has no body to build, so its request fails in onError.
        val parts: List<MultipartBody.Part> = if (imageEntity.size > 0) builder.build().parts() else ArrayList()
        view.showLoading()
        OpenPlatApi.getJkxClientService().uploadFiles(parts).compose(view.applySchedulers<ApiResponse<ArrayList<FileUpEntity>>>())
                .subscribe(object : JkxClientNetworkObserver<IPostAddContract.View, ApiResponse<ArrayList<FileUpEntity>>>(this) {
                    override fun onSuccess(view: IPostAddContract.View, data: ApiResponse<ArrayList<FileUpEntity>>) {
                        view.onResponseUploadFiles(true, data)
                        view.hideLoading()
                    }

                    override fun onFail(view: IPostAddContract.View, data: ApiResponse<ArrayList<FileUpEntity>>) {
                        view.onResponseUploadFiles(false, data)
                        view.hideLoading()
                    }

                    override fun onError(view: IPostAddContract.View, throwable: Throwable) {
                        view.onResponseUploadFiles(false, null)
                        view.hideLoading()
                    }
                })
    }

    /**
     * Sends the whole PostEntity in one call. The reply body is typed as a String and reaches the
     * view through onResponsePostAdd.
     */
    override fun requestPostAdd(postEntity: PostEntity) {
        view.showLoading()
        OpenPlatApi.getJkxTokenClientService().postAdd(postEntity).compose(view.applySchedulers<ApiResponse<String>>())
                .subscribe(object : JkxClientNetworkObserver<IPostAddContract.View, ApiResponse<String>>(this) {
                    override fun onError(view: IPostAddContract.View, throwable: Throwable) {
                        view.onResponsePostAdd(false, null)
                        view.hideLoading()
                    }

                    override fun onSuccess(view: IPostAddContract.View, data: ApiResponse<String>) {
                        view.onResponsePostAdd(true, data)
                        view.hideLoading()
                    }

                    override fun onFail(view: IPostAddContract.View, data: ApiResponse<String>) {
                        view.onResponsePostAdd(false, data)
                        view.hideLoading()
                    }
                })
    }


    /**
     * All four report arguments are nullable and go to postbarReport unchanged. images is one
     * String rather than a list of parts, so this call carries no file data itself.
     */
    override fun requestPostReport(postBarTypeId: Int?, reportType: String?, content: String?,images:String?) {
        view.showLoading()
        OpenPlatApi.getJkxTokenClientService().postbarReport(postBarTypeId,reportType,content,images).compose(
            view.applySchedulers<ApiResponse<String>>())
            .subscribe(object : JkxClientNetworkObserver<IPostAddContract.View, ApiResponse<String>>(this) {
                override fun onError(view: IPostAddContract.View, throwable: Throwable) {
                    view.onResponsePostReport(false, null)
                    view.hideLoading()
                }

                override fun onSuccess(view: IPostAddContract.View, data: ApiResponse<String>) {
                    view.onResponsePostReport(true, data)
                    view.hideLoading()
                }

                override fun onFail(view: IPostAddContract.View, data: ApiResponse<String>) {
                    view.onResponsePostReport(false, data)
                    view.hideLoading()
                }
            })
    }
}
