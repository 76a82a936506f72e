/*
 * Lets the user view, replace or save their profile picture. On open it shows the cached user's
 * head image, and the top-bar button opens a sheet offering gallery, camera or save. A picked
 * image is wrapped in a one-item imageList and handed to the presenter for upload. onResponseFile
 * swaps the local path for the server URL and submits that URL as the new headImage.
 * onResponseMdUserInfo toasts the outcome and, on success, asks for the user again, and
 * onResponseUserInfo caches the user and finishes the activity.
 */
package com.syvevex.app.ui.activity.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientActivity
import com.syvevex.app.base.GlideEngine
import com.syvevex.app.constant.UserPreference
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.data.MyDataUtils
import com.syvevex.app.ui.dialog.IosSheetDialog
import com.syvevex.app.ui.mvp.contract.IPersonalHeadContract
import com.syvevex.app.ui.mvp.model.CommonEntity
import com.syvevex.app.ui.mvp.model.FileEntity
import com.syvevex.app.ui.mvp.model.ImageEntity
import com.syvevex.app.ui.mvp.model.UserInfoEntity
import com.syvevex.app.ui.mvp.presenter.IPersonalHeadPresenter
import com.syvevex.app.utils.USpUtils
import com.syvevex.app.utils.update.AppUpdateUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import kotlinx.android.synthetic.main.activity_personal_head.*

class PersonalHeadActivity : BaseMvpJkxClientActivity<IPersonalHeadContract.View, IPersonalHeadPresenter>(),
    IPersonalHeadContract.View {


    // Holds the images of the current upload. onActivityResult replaces it with a fresh one-item
    // list and onResponseFile rewrites its entries in place, so it must keep its entries between
    // the upload call and the response.
    private var imageList: ArrayList<ImageEntity> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView and initData, since both use views from it.
        setContentView(R.layout.activity_personal_head)
        initView()
        initData()
        initListener()
    }

    override fun createPresenter(): IPersonalHeadPresenter {
        return IPersonalHeadPresenter()
    }

    private fun initView() {
        topbar.setTitle("个人头像")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
        // The right-hand button is the only entry into the gallery, camera and save sheet.
        topbar.addRightImageButton(R.mipmap.ic_more, R.id.personal_head_right).setOnClickListener {
            openImg()
        }

    }

    private fun initData() {
        val userInfoEntity = USpUtils.getInstance().userInfo
        if (userInfoEntity != null) {
            // The stored headImage is appended to UserPreference.HOST_IMAGE, so a value of
            // "a/b.jpg" loads HOST_IMAGE + "a/b.jpg". With no cached user the view keeps its
            // layout default.
            Glide.with(this).load(UserPreference.HOST_IMAGE + userInfoEntity.headImage).centerCrop()
                .apply(RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                .into(mPersonalHeadXImg)
        }


    }

    private fun initListener() {

    }

    // Writes the fetched user into the shared cache only on success, then closes the screen
    // whether or not the fetch worked.
    override fun onResponseUserInfo(isSuccess: Boolean, data: ApiResponse<UserInfoEntity>?) {
        if (isSuccess) {
            USpUtils.getInstance().userInfo = data!!.data
        }

        finish()
    }

    override fun onResponseFile(isSuccess: Boolean, isFail: Boolean, data: FileEntity?) {

        // Finds the uploaded file's entry by comparing the entry's path with data.file, the local
        // path that was sent. A match gets path rewritten to the full HOST_IMAGE URL and images
        // set to the relative url.
        if (data != null) {
            for (imageEntity: ImageEntity in imageList) {
                if (!StringUtils.isEmpty(imageEntity.path) && imageEntity.path == data.file && !StringUtils.isEmpty(data.url)
                ) {
                    imageEntity.path = UserPreference.HOST_IMAGE + data.url
                    imageEntity.images = data.url
                }
            }
        }

        if (isSuccess) {
            val images = ArrayList<String?>()
            // Collects, in list order, the images value of each entry that has a path.
            for (imageEntity: ImageEntity in imageList) {
                if (!StringUtils.isEmpty(imageEntity.path)) {
                    images.add(imageEntity.images)
                }
            }
            // When isFail is true, the first collected value becomes headImage and the edited
            // cached user is passed to requestUserinfo(userInfoEntity). When it is false, a toast
            // asks for the upload to be repeated.
            if (isFail) {
                val userInfoEntity = USpUtils.getInstance().userInfo
                userInfoEntity.headImage = images[0]
                mPresenter.requestUserinfo(userInfoEntity)
            } else {
                ToastUtils.showShort("有图上传失败，请重新上传")
            }

        }

    }

    /**
     * 修改用户信息回调
     *
     * @param isSuccess 是否成功
     * @param data 响应数据
     */
    override fun onResponseMdUserInfo(isSuccess: Boolean, data: ApiResponse<UserInfoEntity>?) {
        // The server's msg is shown when present. Otherwise a fixed failure text is shown,
        // whatever isSuccess is.
        if (data != null && !StringUtils.isEmpty(data.msg)) {
            ToastUtils.showShort(data.msg)
        } else {
            ToastUtils.showShort("上传图片失败")
        }

        // On success the no-argument requestUserinfo() reloads the user. Its callback then caches
        // the user and finishes the screen.
        if (isSuccess) {
            mPresenter.requestUserinfo()
        }
    }

    private fun openImg() {
        IosSheetDialog(this)
            .setDialogTitle("请选择上传方式")
            .setDialogCancelable(true)
            .setNegativeButton("取消") {

            }
            .setSheetList(MyDataUtils.getPicList(), object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                    // Dispatches on the tapped entry's name, so these labels must equal the names
                    // from MyDataUtils.getPicList(). A name that matches none of them does
                    // nothing.
                    when ((adapter.data[i] as CommonEntity).name) {
                        "从相册中选择" -> {
                            openPic()
                        }
                        "拍照" -> {
                            openCamera()
                        }
                        "保存图片" -> {
                            saveImge()
                        }
                    }
                }
            }).show()
    }

    private fun openCamera() {
        // Captures one compressed photo and returns under CHOOSE_REQUEST, like the gallery.
        PictureSelector.create(this)
            .openCamera(PictureMimeType.ofImage())
            .compress(true)
            .loadImageEngine(GlideEngine.createGlideEngine())
            .forResult(PictureConfig.CHOOSE_REQUEST)

    }

    /**
     * 开启图片选择选择
     */
    private fun openPic() {
        // Single selection with compression. It returns under CHOOSE_REQUEST, the same code the
        // camera uses.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .selectionMode(PictureConfig.SINGLE)
            .compress(true)
            .isSingleDirectReturn(false)
            .loadImageEngine(GlideEngine.createGlideEngine())
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST, PictureConfig.REQUEST_CAMERA -> {
                    // A new list for each pick means only the latest image is uploaded.
                    imageList = ArrayList()
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // Paths are tried in order: compressed file, then the Android Q copy path,
                    // then the original path. For example, with no compressed file and no Q copy,
                    // the raw path is used.
                    var path = selectList[0].compressPath
                    if (StringUtils.isEmpty(path)) {
                        path = selectList[0].androidQToPath
                    }
                    if (StringUtils.isEmpty(path)) {
                        path = selectList[0].path
                    }
                    val imageEntity = ImageEntity()
                    imageEntity.path = path
                    imageList.add(imageEntity)
                    // The upload result continues in onResponseFile.
                    mPresenter.upload(imageList)
                }
            }
        }
    }

    /**
     * 保存图片
     */
    private fun saveImge() {
        val userInfoEntity = USpUtils.getInstance().userInfo
        // Saving needs a cached user with a headImage. Otherwise a toast reports an empty image
        // address.
        if (userInfoEntity != null && !StringUtils.isEmpty(userInfoEntity.headImage)) {  //检查权限
            // Storage read and write permissions are requested at runtime, and the download starts
            // only in onGranted.
            PermissionUtils.permission(
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
            ).callback(object : PermissionUtils.FullCallback {
                override fun onGranted(permissionsGranted: MutableList<String>) {
                    // Downloads the full HOST_IMAGE URL of the current head image through the
                    // app's file downloader.
                    AppUpdateUtils.newInstance().downLoadFile(
                        this@PersonalHeadActivity.baseActivity,
                        true,
                        UserPreference.HOST_IMAGE + userInfoEntity.headImage,
                        ""
                    )
                }

                // Any denial, temporary or permanent, only shows a toast.
                override fun onDenied(permissionsDeniedForever: MutableList<String>, permissionsDenied: MutableList<String>) {
                    ToastUtils.showShort("保存需要权限")
                }
            }).request()
        } else {
            ToastUtils.showShort("图片地址为空")
        }
    }
}
