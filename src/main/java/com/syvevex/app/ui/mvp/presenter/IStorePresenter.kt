/*
 * Drives the store details requests: reading the current store, submitting a StoreAuthVoEntity,
 * fetching the address list, sending an SMS and uploading image files. The four plain requests
 * each show loading, send one call, and report a success flag with the response, or null on error,
 * before hiding the loading. Uploads work differently. upload filters the image list and starts
 * one multipart request per file. Every reply goes through uploadResponse, where the shared
 * counters decide when the batch is complete, when loading is hidden and what batch result the
 * view receives.
 */
package com.syvevex.app.ui.mvp.presenter

import com.blankj.utilcode.util.StringUtils
import com.syvevex.app.base.BasePresenter
import com.syvevex.app.network.action.JkxClientNetworkObserver
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.network.retrofit.OpenPlatApi
import com.syvevex.app.ui.mvp.contract.IStoreContract
import com.syvevex.app.ui.mvp.model.AddressEntity
import com.syvevex.app.ui.mvp.model.FileEntity
import com.syvevex.app.ui.mvp.model.FileUpEntity
import com.syvevex.app.ui.mvp.model.ImageEntity
import com.syvevex.app.ui.mvp.model.StoreAuthVoEntity
import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The upload counters are fields shared by every upload started through this presenter. Completion
 * is judged against their running totals, which start again at zero once every counted upload has
 * answered.
 */
class IStorePresenter : BasePresenter<IStoreContract.View>(), IStoreContract.Presenter {
    /**
     * Files counted into the current batch. upload increments it before each uploadFile call, it
     * is never decremented, and it is zeroed only when a batch completes.
     */
    private var  allUploadNum=0
    /**
     * Replies whose body carried non-null data; a reply with null data is counted in failUpNum
     * instead.
     */
    private var  successUpUum=0
    /**
     * Replies that failed, errored, or succeeded with null data. The batch counts as successful
     * only if this is zero at completion.
     */
    private var  failUpNum=0

    /**
     * Takes no arguments; the view receives true with the StoreAuthVoEntity response, false with
     * the onFail response, or false with null after an error.
     */
    override fun requestStoreInfo() {
        view.showLoading()
        OpenPlatApi.getJkxTokenClientService()
            .storeInfo()
            .compose(view.applySchedulers())
            .subscribe(object :
                JkxClientNetworkObserver<IStoreContract.View, ApiResponse<StoreAuthVoEntity>>(
                    this@IStorePresenter
                ) {
                override fun onError(view: IStoreContract.View, throwable: Throwable) {
                    view.onResponseStoreInfo(false, null)
                    view.hideLoading()
                }


                override fun onSuccess(
                    view: IStoreContract.View,
                    data: ApiResponse<StoreAuthVoEntity>,
                ) {
                    view.onResponseStoreInfo(true, data)
                    view.hideLoading()
                }

                override fun onFail(
                    view: IStoreContract.View, data: ApiResponse<StoreAuthVoEntity>,
                ) {
                    view.onResponseStoreInfo(false, data)
                    view.hideLoading()
                }
            })

    }

    /**
     * Sends the whole entity to storeApply as given, with no field checked here, and reports the
     * String reply through onResponseStoreMidify.
     */
    override fun requestStoreMidify(storeAuthVoEntity: StoreAuthVoEntity) {
        view.showLoading()
        OpenPlatApi.getJkxTokenClientService()
            .storeApply(storeAuthVoEntity)
            .compose(view.applySchedulers())
            .subscribe(object :
                JkxClientNetworkObserver<IStoreContract.View, ApiResponse<String>>(
                    this@IStorePresenter
                ) {
                override fun onError(view: IStoreContract.View, throwable: Throwable) {
                    view.onResponseStoreMidify(false, null)
                    view.hideLoading()
                }


                override fun onSuccess(
                    view: IStoreContract.View,
                    data: ApiResponse<String>,
                ) {
                    view.onResponseStoreMidify(true, data)
                    view.hideLoading()
                }

                override fun onFail(
                    view: IStoreContract.View, data: ApiResponse<String>,
                ) {
                    view.onResponseStoreMidify(false, data)
                    view.hideLoading()
                }
            })

    }

    /**
     * Goes through getJkxClientService rather than the token service used by the other store
     * calls. It reads threeLlevel as a property, so the call takes no arguments. The list comes
     * back inside the response untouched.
     */
    override fun requestAddress() {
        view.showLoading()
        OpenPlatApi.getJkxClientService()
            .threeLlevel
            .compose(view.applySchedulers())
            .subscribe(object :
                JkxClientNetworkObserver<IStoreContract.View, ApiResponse<ArrayList<AddressEntity>>>(
                    this@IStorePresenter
                ) {
                override fun onError(view: IStoreContract.View, throwable: Throwable) {
                    view.onResponseAddress(false, null)
                    view.hideLoading()
                }


                override fun onSuccess(
                    view: IStoreContract.View,
                    data: ApiResponse<ArrayList<AddressEntity>>,
                ) {
                    view.onResponseAddress(true, data)
                    view.hideLoading()
                }

                override fun onFail(
                    view: IStoreContract.View, data: ApiResponse<ArrayList<AddressEntity>>,
                ) {
                    view.onResponseAddress(false, data)
                    view.hideLoading()
                }
            })

    }

    /**
     * The mobile number and type are forwarded to sendSms unchanged; neither is validated here.
     */
    override fun requestSendSms(mobile: String, type: Int) {
        view.showLoading()
        OpenPlatApi.getJkxTokenClientService()
            .sendSms(mobile, type)
            .compose(view.applySchedulers())
            .subscribe(object :
                JkxClientNetworkObserver<IStoreContract.View, ApiResponse<String>>(
                    this@IStorePresenter
                ) {
                override fun onError(view: IStoreContract.View, throwable: Throwable) {
                    view.onResponseSendSms(false, null)
                    view.hideLoading()
                }


                override fun onSuccess(
                    view: IStoreContract.View,
                    data: ApiResponse<String>,
                ) {
                    view.onResponseSendSms(true, data)
                    view.hideLoading()
                }

                override fun onFail(
                    view: IStoreContract.View, data: ApiResponse<String>,
                ) {
                    view.onResponseSendSms(false, data)
                    view.hideLoading()
                }
            })

    }

    /**
     * Only entries with a non-empty path naming an existing regular file are counted and uploaded;
     * the others are skipped silently. A list without such a file hides the loading at once,
     * because no upload response will arrive to do it.
     */
    override fun upload(images:  ArrayList<ImageEntity>) {
        if(images.size >0){
            for (entity in images){
                if (!StringUtils.isEmpty(entity.path)) {
                    try {
                        if (File(entity.path).isFile) {
                            allUploadNum++
                            uploadFile(entity.path)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // The test reads the shared total, not a count for this list. An earlier batch still
            // awaiting replies keeps it above zero, so the loading stays up for that batch to
            // hide.
            if (allUploadNum == 0) view.hideLoading()
        }else{
            view.hideLoading()
        }
    }


    /**
     * Builds a form-type multipart body with one part named file. Its filename is the file name
     * URL-encoded as UTF-8, and its content type is always image/png whatever the file holds. Each
     * call shows loading again, and in these callbacks only uploadResponse hides it, once the
     * whole batch has answered.
     */
    @Throws(UnsupportedEncodingException::class)
    private fun uploadFile(filepath: String) {
        val mMultipartBodyBuilder = MultipartBody.Builder()
        val file = File(filepath)
        val body = RequestBody.create(
            MediaType.parse("image/png"), file
        )
        mMultipartBodyBuilder.addFormDataPart("file", URLEncoder.encode(file.name,"UTF-8"), body)
        mMultipartBodyBuilder.setType(MultipartBody.FORM)
        // 获取构建好的带参数的请求体
        val requestBody = mMultipartBodyBuilder.build()
        view.showLoading()
        OpenPlatApi.getJkxClientService()
            .uploadFile(requestBody)
            .compose(view.applySchedulers())
            .subscribe(object :
                JkxClientNetworkObserver<IStoreContract.View, ApiResponse<FileUpEntity>>(
                    this@IStorePresenter
                ) {
                // A reply through onSuccess still counts as a failure when its data is null. The
                // FileEntity always carries the local path, so the view can match the reply to its
                // file. url is set only when filePath is non-empty; otherwise it is left as
                // FileEntity creates it.
                override fun onSuccess(view: IStoreContract.View, data: ApiResponse<FileUpEntity>) {
                    if(data.data!=null){
                        successUpUum++
                    }else{
                        failUpNum++
                    }
                    val entity = FileEntity().apply { this.file = filepath }

                    if(!StringUtils.isEmpty(data.data?.filePath)){
                        entity.url = data.data?.filePath
                    }
                    uploadResponse(view, entity)
                }

                // onFail and onError count a failure and report an entity holding only the local
                // path, so every counted file is answered once whichever way it ends.
                override fun onFail(view: IStoreContract.View, data: ApiResponse<FileUpEntity>) {
                    failUpNum++
                    val entity = FileEntity().apply { this.file = filepath }
                    uploadResponse(view, entity)
                }

                override fun onError(view: IStoreContract.View, throwable: Throwable) {
                    failUpNum++
                    val entity = FileEntity().apply { this.file = filepath }
                    uploadResponse(view, entity)
                }


            })
    }

    /**
     * Runs once per upload reply, after the counters are updated. Example: three files are
     * counted, two succeed and one fails. The first two replies give onResponseFile(false, false,
     * entity). The third makes 3 == 2 + 1, so loading is hidden and onResponseFile(true, false,
     * entity) is sent. The second flag is true only when failUpNum is 0.
     */
    private fun uploadResponse(
        view: IStoreContract.View,
        data: FileEntity,
    ) {
        if (allUploadNum == successUpUum + failUpNum) {
            view.hideLoading()
            view.onResponseFile(true, if (failUpNum == 0) true else false, data)
            // Resetting all three lets the next upload start a fresh batch; without it the next
            // batch's totals would include this one's.
            allUploadNum = 0; successUpUum = 0; failUpNum = 0
        } else {
            view.onResponseFile(false, false,data)
        }
    }
}
