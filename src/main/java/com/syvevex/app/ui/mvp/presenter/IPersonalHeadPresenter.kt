/*
 * Loads and edits the user's profile and uploads image files one request per file, reporting
 * everything to the attached view. Both requestUserinfo overloads show loading, call the token
 * client service, pass a success flag and the response (or null after a Throwable) to the view,
 * and hide loading. Uploading keeps state across three steps. upload counts the files it starts in
 * allUploadNum, and uploadFile bumps a success or fail counter as each file answers.
 * uploadResponse then uses those totals to decide whether the batch is done.
 */
package com.syvevex.app.ui.mvp.presenter

import com.blankj.utilcode.util.StringUtils
import com.syvevex.app.base.BasePresenter
import com.syvevex.app.network.action.JkxClientNetworkObserver
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.network.retrofit.OpenPlatApi
import com.syvevex.app.ui.mvp.contract.IPersonalHeadContract
import com.syvevex.app.ui.mvp.model.FileEntity
import com.syvevex.app.ui.mvp.model.FileUpEntity
import com.syvevex.app.ui.mvp.model.ImageEntity
import com.syvevex.app.ui.mvp.model.UserInfoEntity

import java.io.File
import java.net.URLEncoder
import java.util.ArrayList

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class IPersonalHeadPresenter : BasePresenter<IPersonalHeadContract.View>(), IPersonalHeadContract.Presenter {


    override fun requestUserinfo() {
        view.showLoading()
        OpenPlatApi.getJkxTokenClientService()
                .getInfo()
                .compose(view!!.applySchedulers())
                .subscribe(object : JkxClientNetworkObserver<IPersonalHeadContract.View, ApiResponse<UserInfoEntity>>(this) {
                    override fun onError(view: IPersonalHeadContract.View, throwable: Throwable) {
                        view?.onResponseUserInfo(false, null)
                        view?.hideLoading()
                    }

                    override fun onSuccess(view: IPersonalHeadContract.View, data: ApiResponse<UserInfoEntity>) {
                        view?.onResponseUserInfo(true, data)
                        view?.hideLoading()
                    }

                    override fun onFail(view: IPersonalHeadContract.View, data: ApiResponse<UserInfoEntity>) {
                        view?.onResponseUserInfo(false, data)
                        view?.hideLoading()
                    }
                })
    }

    /**
     * Sends the edited entity to modifyInfo; results go to onResponseMdUserInfo, not
     * onResponseUserInfo.
     */
    override fun requestUserinfo(userInfoEntity: UserInfoEntity) {
        view.showLoading()
        OpenPlatApi.getJkxTokenClientService()
                .modifyInfo(userInfoEntity)
                .compose(view!!.applySchedulers())
                .subscribe(object : JkxClientNetworkObserver<IPersonalHeadContract.View, ApiResponse<UserInfoEntity>>(this) {
                    override fun onError(view: IPersonalHeadContract.View, throwable: Throwable) {
                        view?.onResponseMdUserInfo(false, null)
                        view?.hideLoading()
                    }

                    override fun onSuccess(view: IPersonalHeadContract.View, data: ApiResponse<UserInfoEntity>) {
                        view?.onResponseMdUserInfo(true, data)
                        view?.hideLoading()
                    }

                    override fun onFail(view: IPersonalHeadContract.View, data: ApiResponse<UserInfoEntity>) {
                        view?.onResponseMdUserInfo(false, data)
                        view?.hideLoading()
                    }
                })
    }


    /**
     * These counters are fields, so they add up across every upload call on this presenter
     * instance until all counted uploads have answered; uploadResponse compares their totals and
     * then starts them again at zero.
     */
    private var failUpNum = 0

    /**
     * Counts answers whose body held data. An answered request with null data is counted as a
     * failure instead.
     */
    private var successUpUum = 0
    /**
     * uploadResponse treats the batch as done only when successes plus failures reach this total.
     */
    private var allUploadNum = 0

    /**
     * Starts one request per entry whose path is non-empty and names an existing regular file;
     * other entries are skipped. A list without such a file only hides loading.
     */
    override fun upload(images: ArrayList<ImageEntity>) {
        if (images.size > 0) {
            for (entity in images) {
                if (!StringUtils.isEmpty(entity.path)) {
                    // If building the File throws, the error is printed and the entry is skipped
                    // without being counted.
                    try {
                        val file = File(entity.path)
                        if (file.isFile) {
                            allUploadNum += 1
                            uploadFile(entity.path)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // allUploadNum is a field, so this checks the running total. That total still includes
            // any uploads from an earlier call that have not answered.
            if (allUploadNum == 0) view.hideLoading()
        } else {
            view.hideLoading()
        }
    }


    /**
     * Sends one file as a single form part named file, typed image/png whatever the file holds.
     * Each callback keeps the local path, so the view can tell which file an answer belongs to.
     */
    private fun uploadFile(filepath: String) {
        val builder = MultipartBody.Builder()

        val file = File(filepath)
        val photoRequestBody = RequestBody.create(MediaType.parse("image/png"), file)
        val fileName = URLEncoder.encode(file.name, "UTF-8")
        builder.addFormDataPart("file", fileName, photoRequestBody)

        builder.setType(MultipartBody.FORM)
        val body = builder.build()
        // Loading is shown again for every file and is hidden only when the whole batch has
        // answered.
        view.showLoading()
        OpenPlatApi.getJkxClientService().uploadFile(body)
                .compose(view!!.applySchedulers())
                .subscribe(object : JkxClientNetworkObserver<IPersonalHeadContract.View, ApiResponse<FileUpEntity>>(this) {
                    override fun onSuccess(view: IPersonalHeadContract.View, data: ApiResponse<FileUpEntity>) {
                        // A successful call that returns no data still counts as a failure.
                        if (data.data != null) {
                            successUpUum += 1
                        } else {
                            failUpNum += 1
                        }
                        val entity = FileEntity()
                        entity.file = filepath
                        // The url stays unset unless a non-empty filePath came back.
                        if (!StringUtils.isEmpty(data.data?.filePath)) {
                            entity.url = data.data?.filePath
                        }
                        uploadResponse(view, entity)
                    }

                    override fun onFail(view: IPersonalHeadContract.View, data: ApiResponse<FileUpEntity>) {
                        failUpNum += 1
                        val entity = FileEntity()
                        entity.file = filepath
                        uploadResponse(view, entity)
                    }

                    // Fail and error both count as failures and report an entity with only the
                    // local path set.
                    override fun onError(view: IPersonalHeadContract.View, throwable: Throwable) {
                        failUpNum += 1
                        val entity = FileEntity()
                        entity.file = filepath
                        uploadResponse(view, entity)
                    }
                })
    }

    /**
     * Example with three uploads, one of which fails. The first two answers settle 1 and then 2 of
     * 3, so the view gets onResponseFile(false, false, entity) as progress. The third makes 3
     * equal 3, so loading is hidden and onResponseFile(true, false, entity) reports the batch done
     * with a failure. With no failures, the second flag would be true.
     */
    private fun uploadResponse(view: IPersonalHeadContract.View, data: FileEntity) {
        if (allUploadNum == successUpUum + failUpNum) {
            view?.hideLoading()
            view?.onResponseFile(true, failUpNum == 0, data)
            allUploadNum = 0; successUpUum = 0; failUpNum = 0
        } else {
            view?.onResponseFile(false, false, data)
        }

    }


}
