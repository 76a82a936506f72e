/*
 * Lets the user write a post, attach up to six media items shown in a three-column grid, and
 * submit it through the presenter. The grid and the submit logic share mImgList, where an entry
 * with a null path is the add button. Picker results from onActivityResult are merged into that
 * list. On submit, any local files are uploaded first, and onResponseUploadFiles swaps in their
 * server paths before calling requestPostAdd. Posting with no local files calls requestPostAdd
 * directly, and onResponsePostAdd reports the outcome.
 */
package com.syvevex.app.ui.activity.tride

import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientActivity
import com.syvevex.app.base.GlideEngine
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.adapter.img.ImgAddAdapter
import com.syvevex.app.ui.data.MyDataUtils
import com.syvevex.app.ui.dialog.IosPopupPhoneDialog
import com.syvevex.app.ui.mvp.contract.IPostAddContract
import com.syvevex.app.ui.mvp.model.FileUpEntity
import com.syvevex.app.ui.mvp.model.ImageEntity
import com.syvevex.app.ui.mvp.model.PostEntity
import com.syvevex.app.ui.mvp.presenter.IPostAddPresenter
import com.syvevex.app.utils.USpUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.activity_post_add.*

import java.io.File
import java.net.URLEncoder
import java.util.ArrayList

/**
 * 发布帖子页面
 */
class PostAddActivity : BaseMvpJkxClientActivity<IPostAddContract.View, IPostAddPresenter>(), IPostAddContract.View {

    private var mImgAdapter: ImgAddAdapter? = null
    /**
     * Holds both the picked media and the add-button entry, so its size is always one more than
     * the number of picked items.
     */
    private var mImgList : ArrayList<ImageEntity>? = null

    private var upImgNum = 6
    /**
     * Set in initView from the intent, defaulting to 0, so the later non-null assertions depend on
     * initView having run first.
     */
    private var postBarTypeId : Int? = null //帖子分类id

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post_add)
        // initData must run before initListener, because the listeners dereference mImgAdapter and
        // mImgList with non-null assertions.
        initView()
        initData()
        initListener()
    }

    /**
     * 初始化UI
     */
    private fun initView(){
        topbar.setTitle("发布帖子")
        topbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }

        postBarTypeId = intent.getIntExtra("postBarTypeId", 0)
    }

    /**
     * 初始化数据
     */
    private fun initData(){
        mImgList = ArrayList<ImageEntity>()
        // An empty ImageEntity has a null path, and the click handler treats any null-path entry
        // as the add button.
        mImgList!!.add(ImageEntity()) //默认补充一条，作为添加按钮
        mPostRecycle.layoutManager = GridLayoutManager(this, 3)
        mImgAdapter = ImgAddAdapter()
        mImgAdapter!!.setNewData(mImgList)
        mPostRecycle.adapter = mImgAdapter

    }


    /**
     * 初始化监听
     */
    private fun initListener(){

        mImgAdapter!!.setOnItemClickListener { _, _, position ->
            if (mImgList!![position].path == null){
                // With the add button plus two picked items, the size is 3, so 7 - 3 = 4 more may
                // be picked. At size 7 the result is 0 and the toast is shown instead.
                val maxSelectNum: Int = (upImgNum + 1) - mImgList!!.size //选择图片，但是减去首位的 +
                if (maxSelectNum > 0){
                    PictureSelector.create(this@PostAddActivity)
                        .openGallery(PictureMimeType.ofAll()) //图片，视频或音频
                        .selectionMode(PictureConfig.MULTIPLE) // 多选
                        .compress(true)
                        .maxSelectNum(maxSelectNum)
                        .isSingleDirectReturn(false)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .forResult(PictureConfig.CHOOSE_REQUEST)
                }else{
                    ToastUtils.showShort("最多选择九张图片")
                }
            }
        }

        mImgAdapter!!.addChildClickViewIds(R.id.mEDel)
        mImgAdapter!!.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.mEDel){
                // Removes by adapter position, then refreshes the whole grid rather than just the
                // removed cell.
                mImgList!!.removeAt(position)
                mImgAdapter!!.notifyDataSetChanged()
            }
        }

        mPostAddSubmit.setOnClickListener {
            //发送帖子
            val content = mPostEtAdd.text.toString()
            // Checks only for null or zero length, so text made only of spaces passes.
            if (StringUtils.isEmpty(content)){
                ToastUtils.showShort("分享您此时此刻的心情吧")
                return@setOnClickListener
            }

            //如果选择了图片，需要上传
            if (mImgList != null && mImgList!!.size > 1){
                //有添加图片
                val files = ArrayList<ImageEntity>()
                val pics = ArrayList<ImageEntity>()
                val images = ArrayList<String>()
                for (item in mImgList!!){
                    // A non-empty path without "http:" is treated as a local file that still needs
                    // uploading. Paths containing "http:" count as already uploaded.
                    if (!StringUtils.isEmpty(item.path) && !item.path!!.contains("http:")) files.add(item)
                    if (!StringUtils.isEmpty(item.path)){
                        // Collects the server path of every non-placeholder entry. This list is
                        // used only when nothing needs uploading.
                        images.add(item.images)
                        pics.add(item)
                    }

                }
                // When any local file exists, posting is deferred to onResponseUploadFiles, which
                // rebuilds the image list after the upload.
                if (files.size > 0){
                    //file 需要上传，开始上传文件
                    mPresenter.requestUpFiles(files)
                }else{
                    //file 不需要上传，已经是上传过的
                    val postEntity = PostEntity()
                    postEntity.postBarTypeId = postBarTypeId!!
                    postEntity.content = content
                    postEntity.images = images
                    postEntity.areaCode = USpUtils.getInstance().latLon.cityCode
                    mPresenter.requestPostAdd(postEntity)
                }
            }else{
                //无添加图片
                val postEntity = PostEntity()
                postEntity.postBarTypeId = postBarTypeId!!
                postEntity.content = content
                // With only the add button in the list, images is sent as null rather than as an
                // empty list.
                postEntity.images = null
                postEntity.areaCode = USpUtils.getInstance().latLon.cityCode
                mPresenter.requestPostAdd(postEntity)
            }
        }

    }


    /**
     * PS图片选择回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // CHOOSE_REQUEST is the request code passed to the picker above.
        if (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA) {
            // Merges the picked media into mImgList, then hands the same list back to the adapter
            // and refreshes it.
            val selectList: List<LocalMedia?> = PictureSelector.obtainMultipleResult(data)
            MyDataUtils.upLoadImgVideo(mImgList, selectList)
            mImgAdapter!!.setNewData(mImgList)
            mImgAdapter!!.notifyDataSetChanged()
        }
    }


    override fun createPresenter(): IPostAddPresenter {
        return IPostAddPresenter()
    }

    override fun onResponseUploadFiles(isSuccess: Boolean, data: ApiResponse<ArrayList<FileUpEntity>>?) {
        // Success also requires a non-empty list of uploaded files; otherwise the error branches
        // below run.
        if (isSuccess && data!= null && data.data != null && data.data!!.size > 0){
            //处理上传好的文件
            for (item in mImgList!!){
                if (!StringUtils.isEmpty(item.path) && !item.path!!.contains("http:")){
                    // Matches each local file to its upload result by URL-encoded file name. For
                    // example, "my photo.jpg" becomes "my+photo.jpg". An entry with no matching
                    // fileName keeps its previous images value.
                    val encode = URLEncoder.encode(File(item.path!!).name, "UTF-8")
                    for (entityItem in data.data!!){
                        if (encode == entityItem.fileName){
                            item.images = entityItem.filePath
                        }
                    }
                }
            }

            // Built in the same order as mImgList, skipping the add button, so image order follows
            // the grid.
            val images = ArrayList<String>()
            for (item in mImgList!!){
                if (!StringUtils.isEmpty(item.path)){
                    images.add(item.images)
                }
            }

            // Re-reads the text at response time, so edits made during the upload are posted, and
            // the empty-content check is not repeated.
            val content = mPostEtAdd.text.toString()
            val postEntity = PostEntity()
            postEntity.postBarTypeId = postBarTypeId!!
            postEntity.content = content
            postEntity.images = images
            postEntity.areaCode = USpUtils.getInstance().latLon.cityCode
            mPresenter.requestPostAdd(postEntity)

        }else if (data != null && !StringUtils.isEmpty(data.msg)){
            ToastUtils.showShort(data.msg)
        }else {
            ToastUtils.showShort("文件上传失败")
        }
    }

    override fun onResponsePostAdd(isSuccess: Boolean, data: ApiResponse<String>?) {
        if (isSuccess){
            // The confirm button closes the screen; until it is pressed the activity stays open.
            val dialog = IosPopupPhoneDialog(this)
            dialog.setTitle("提示")
                .setMessage("帖子发布成功，立即返回")
                .setPositiveButton("确定") {
                    finish()
                }.show()
        }else if (data != null && !StringUtils.isEmpty(data.msg)){
            ToastUtils.showShort(data.msg)
        }else {
            ToastUtils.showShort("帖子发布失败")
        }
    }

    override fun onResponsePostReport(isSuccess: Boolean, data: ApiResponse<String>?) {

    }
}
