/*
 * Lets the user report a post by picking a report type from a grid, writing up to 100 characters
 * and attaching up to six pictures, then sends the report through IPostAddPresenter. Picked
 * pictures come back in onActivityResult and are merged into mImgList, which also holds one entry
 * with no path that acts as the "add" cell. On submit, any entry whose path is local is uploaded
 * first. onResponseUploadFiles then writes the server paths back into those entries and sends the
 * report with their comma-joined images values. onResponsePostReport shows a confirm dialog on
 * success or a toast on failure.
 */
package com.syvevex.app.ui.activity.tride

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientActivity
import com.syvevex.app.base.GlideEngine
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.adapter.ReportAdapter
import com.syvevex.app.ui.adapter.img.ImgAddAdapter
import com.syvevex.app.ui.data.MyDataUtils
import com.syvevex.app.ui.dialog.IosPopupPhoneDialog
import com.syvevex.app.ui.mvp.contract.IPostAddContract
import com.syvevex.app.ui.mvp.model.CommonEntity
import com.syvevex.app.ui.mvp.model.FileUpEntity
import com.syvevex.app.ui.mvp.model.ImageEntity
import com.syvevex.app.ui.mvp.presenter.IPostAddPresenter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import kotlinx.android.synthetic.main.activity_post_report.*
import java.io.File
import java.net.URLEncoder

/**
 * The screen acts as the presenter's view: submit calls go out through mPresenter, and the results
 * return through the onResponse callbacks below.
 */
class PostReportActivity  :BaseMvpJkxClientActivity<IPostAddContract.View,IPostAddPresenter>(),IPostAddContract.View{
    private var mImgAdapter: ImgAddAdapter?=null
    /**
     * Cap on attached pictures, not counting the entry with no path.
     */
    private var upImgNum=6
    private var mImgList: ArrayList<ImageEntity>?=null
    /**
     * Report type sent with the report; it keeps this default until the user taps an item in the
     * report grid.
     */
    private var reportType="隐私侵犯"
    private var mReportList: ArrayList<CommonEntity>?=null
    private var mReportAdapter:ReportAdapter?=null
    /**
     * Filled from the launching intent in initView; it is 0 when the extra is absent.
     */
    private var postBarTypeId: Int?=null
    /**
     * The order matters: initListener dereferences mImgAdapter and mReportAdapter with !!, and
     * those are only created in initData.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post_report)
        initView()
        initData()
        initListener()
    }
    private fun   initView(){
        topbar.setTitle("举报")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
        postBarTypeId=intent.getIntExtra("postBarTypeId",0)
    }
    private fun  initData(){
        mImgList = ArrayList()
        // Starts the list with a single entry that has no path, so the grid opens with only the
        // "add" cell.
        mImgList!!.add(ImageEntity())
        mReportImgRecycle.layoutManager=GridLayoutManager(this, 3)
        mImgAdapter = ImgAddAdapter()
        mImgAdapter!!.setNewData(mImgList)
        mReportImgRecycle.adapter = mImgAdapter

        mReportList= java.util.ArrayList()
        mReportAdapter= ReportAdapter()
        mReportRecycleView.layoutManager=GridLayoutManager(this, 3)
        // Passing 0 builds the list the same way the click listener does for a tapped position, so
        // the first item starts out as the selected one.
        mReportList=MyDataUtils.getReportList(0)
        mReportAdapter!!.setNewData(mReportList)
        mReportRecycleView.adapter=mReportAdapter
    }
    private fun  initListener(){
        mImgAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val mImgEntity = mImgList!![position]
                if (mImgEntity.path == null) {
                    // the list always holds one extra "add" placeholder entry
                    val maxSelectImgNum = upImgNum + 1
                    // Example: with six allowed the limit is 7, and a list holding the empty entry
                    // plus two pictures has size 3, so up to 4 more can be picked.
                    val surplusImgNum = maxSelectImgNum - mImgList!!.size
                    if (surplusImgNum > 0) {
                        //打开相册
                        PictureSelector.create(this@PostReportActivity)
                            .openGallery(PictureMimeType.ofAll())
                            .selectionMode(PictureConfig.MULTIPLE)
                             .compress(true)// 是否压缩
                             .maxSelectNum(surplusImgNum) //最大图片选择数量 int
                            .isSingleDirectReturn(false)//如果是单选，可以直接返回
                            .loadImageEngine(GlideEngine.createGlideEngine()) //设置图片加载引擎
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                    }else{
                        ToastUtils.showShort("最多选择六张图片")
                    }
                }
            }
        })
        mImgAdapter!!.addChildClickViewIds(R.id.mEDel)
        mImgAdapter!!.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when (view.id) {
                    R.id.mEDel -> {
                        // Removes the tapped entry from the shared list, which the submit and
                        // upload handlers read, then redraws the whole grid.
                        mImgList!!.removeAt(position)
                        mImgAdapter!!.notifyDataSetChanged()
                    }
                }
            }

        })
        mReportAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Rebuilds the report list from MyDataUtils with the tapped position, then reads
                // the new type name from that same position.
                mReportList=MyDataUtils.getReportList(position)
                mReportAdapter!!.setNewData(mReportList)
                mReportAdapter!!.notifyDataSetChanged()
                reportType=mReportList!![position].name
            }
        })

        mReportProble.addTextChangedListener(object : TextWatcher {
            // temp holds the text passed to beforeTextChanged; afterTextChanged tests its length
            // against the 100-character limit.
            private var temp: CharSequence? = null
            private var selectionStart = 0
            private var selectionEnd = 0

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                temp = s
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // Shows the characters left, so 30 typed characters gives "70/100".
                val num=100 - s.length
                mReportNum.text="${num}/100"
                selectionStart = mReportProble.selectionStart
                selectionEnd = mReportProble.selectionEnd
                // Over the limit, it deletes from one character before the cursor start to the
                // cursor end. Then it writes the text back and puts the cursor at the old end
                // offset.
                if (temp!!.length > 100) {
                    s.delete(selectionStart - 1, selectionEnd)
                    val tempSelection = selectionEnd
                    mReportProble.setText(s)
                    mReportProble.setSelection(tempSelection)
                }
            }
        })

        mPostAddSubmit.setOnClickListener {
            val content=mReportProble.text.toString()
            if(StringUtils.isEmpty(content)){
                ToastUtils.showShort("请输入举报内容")
                return@setOnClickListener
            }
            // A size above 1 means at least one entry beyond the first one.
            if(mImgList!=null&&mImgList!!.size>1){
                val uploadFiles=java.util.ArrayList<ImageEntity>()
                val imageList=java.util.ArrayList<ImageEntity>()
                val imageListData=java.util.ArrayList<Any?>()
                var imageIds= ""
                for (mImgEntity in mImgList!!) {
                    // local files that still have to be uploaded
                    if(!mImgEntity.path.isNullOrEmpty()&&!mImgEntity.path.contains("http:")){
                        uploadFiles.add(mImgEntity)
                    }
                    if(!mImgEntity.path.isNullOrEmpty()){
                        imageListData.add(mImgEntity.images)
                        imageList.add(mImgEntity)
                        imageIds+=mImgEntity.images+","
                    }
                }

                // With local files present, the report is not sent here; onResponseUploadFiles
                // sends it once the upload returns.
                if(uploadFiles.size>0){
                    mPresenter.requestUpFiles(uploadFiles)

                }else{
                    // Drops the trailing comma, so "a,b," becomes "a,b".
                    imageIds=imageIds.substring(0, imageIds.length - 1)
                    mPresenter!!.requestPostReport(postBarTypeId,reportType,content,imageIds)
                }

            }else{
                mPresenter!!.requestPostReport(postBarTypeId,reportType,content,null)
            }

        }

    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // CHOOSE_REQUEST is the request code passed to forResult above. Results with REQUEST_CAMERA
        // are handled the same way.
        if (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA) {
            // 图片选择结果回调
            val selectList = PictureSelector.obtainMultipleResult(data)
            // Hands the picked media and the shared list to MyDataUtils.upLoadImgVideo, then
            // resets the adapter from mImgList so the grid shows the result.
            MyDataUtils.upLoadImgVideo(mImgList, selectList)
            mImgAdapter!!.setNewData(mImgList)
            mImgAdapter!!.notifyDataSetChanged()
        }
    }
    override fun createPresenter(): IPostAddPresenter {
        return IPostAddPresenter();
    }
    override fun onResponsePostAdd(isSuccess: Boolean, data: ApiResponse<String>?) {
        TODO("Not yet implemented")
    }

    override fun onResponseUploadFiles(isSuccess: Boolean, data: ApiResponse<ArrayList<FileUpEntity>>?) {
        // Goes on only if the call succeeded and returned at least one uploaded file; otherwise it
        // falls through to the error toast.
        if(isSuccess&&data!=null&&data.data!=null&&data.data.size>0){
            // match uploaded files back to their entries by encoded file name
            for (mImgEntity in mImgList!!) {
                if(!mImgEntity.path.isNullOrEmpty()&&!mImgEntity.path.contains("http:")){
                    val file= File(mImgEntity.path)
                    // The local name is URL-encoded before matching, so "my photo.jpg" is compared
                    // as "my+photo.jpg" against the server's fileName.
                    val fileName= URLEncoder.encode(file.name, "UTF-8")
                    for (fileUpEntity in data.data){
                        if(fileName== fileUpEntity.fileName){
                            // Stores the server path in images, which the loop below joins into
                            // the id string.
                            mImgEntity.images=fileUpEntity.filePath
                        }
                    }
                }
            }
            val imageList=java.util.ArrayList<Any?>()
            var imageIds= ""
            // Rebuilds the ids from every entry that has a path, both new uploads and entries that
            // already held a remote path, and keeps the list order.
            for (mImgEntity in mImgList!!) {
                if(!mImgEntity.path.isNullOrEmpty()){
                    imageList.add(mImgEntity.images)
                    imageIds+=mImgEntity.images+","
                }
            }
            imageIds=imageIds.substring(0, imageIds.length - 1)
            // The text is read again from the field when the upload returns, not from the moment
            // submit was pressed.
            val content=mReportProble.text.toString()
            mPresenter!!.requestPostReport(postBarTypeId,reportType,content,imageIds)
        }else{
            // Prefers the server's message and falls back to a generic upload-failed toast.
            if(data!=null&&!StringUtils.isEmpty(data.msg)){
                ToastUtils.showShort(data.msg)
            }else{
                ToastUtils.showShort("文件上传失败")
            }
        }
    }

    override fun onResponsePostReport(isSuccess: Boolean, data: ApiResponse<String>?) {
        if(isSuccess){
            // On success the dialog's confirm button closes the screen; on failure the screen
            // stays open so the user can retry.
            IosPopupPhoneDialog(this@PostReportActivity)
                .setTitle("提示")
                .setMessage("帖子举报成功，立即返回")
                .setPositiveButton(
                    "确定"
                ) {
                    finish()
                }
                .show()
        }else{
            // Shows the server message if there is one, otherwise a generic report-failed toast.
            if(data!=null&&!StringUtils.isEmpty(data.msg)){
                ToastUtils.showShort(data.msg)
            }else{
                ToastUtils.showShort("帖子举报失败")
            }
        }
    }
}
