/*
 * Collects an order review made of a 1–5 star score, free text, optional images and a checkbox
 * flag, and submits it through the presenter. Stars and image thumbnails live in mStarList and
 * mImgList, which the adapters display and the click handlers change directly. Picked media go out
 * through PictureSelector and come back in onActivityResult. On submit, local image files are
 * first uploaded with requestUpFiles; onResponseUploadFiles then writes the returned server paths
 * onto the matching entries and calls requestComment. A submit with no local files calls
 * requestComment at once, and onResponseComment closes the screen after a confirmed success.
 */
package com.syvevex.app.ui.activity.order

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientActivity
import com.syvevex.app.base.GlideEngine
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.adapter.ScoreAdapter
import com.syvevex.app.ui.adapter.img.ImgAddAdapter
import com.syvevex.app.ui.data.MyDataUtils
import com.syvevex.app.ui.dialog.IosPopupPhoneDialog
import com.syvevex.app.ui.event.ApplyRefundEvent
import com.syvevex.app.ui.mvp.contract.IOrderCommentContract
import com.syvevex.app.ui.mvp.model.CommonEntity
import com.syvevex.app.ui.mvp.model.FileUpEntity
import com.syvevex.app.ui.mvp.model.ImageEntity
import com.syvevex.app.ui.mvp.presenter.IOrderCommentPresenter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import java.io.File
import java.net.URLEncoder
import kotlinx.android.synthetic.main.activity_order_comment.*
import org.greenrobot.eventbus.EventBus

class OrderCommentActivity : BaseMvpJkxClientActivity<IOrderCommentContract.View, IOrderCommentPresenter>(), IOrderCommentContract.View {
    @JvmField
    var orderId: Int? = null
    private var mStarList: ArrayList<CommonEntity>? = null
    private var mStarAdapter: ScoreAdapter? = null
    private var mImgList: ArrayList<ImageEntity>? = null
    private var mImgAdapter: ImgAddAdapter? = null
    /**
     * Starts at 5 to match the five stars that initData marks as checked; the star click handler
     * keeps it equal to the number of checked stars.
     */
    private var score: Int = 5
    //上传图片最大数
    private var upImgNum: Int = 6

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_comment)
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        topbar.setTitle("评价")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
        // Reads orderId from the launching intent with 0 as the fallback, so later requestComment
        // calls get a non-null id even when the extra is missing.
        orderId = intent.getIntExtra("orderId", 0)
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        mStarList = ArrayList()
        // All five stars start checked so the first display agrees with score = 5.
        for (i in 1..5) {
            val entity = CommonEntity()
            entity.isCheck = true
            mStarList!!.add(entity)
        }
        mStarAdapter = ScoreAdapter(mStarList)
        val layoutManager1 = LinearLayoutManager(this)
        layoutManager1.orientation = LinearLayoutManager.HORIZONTAL
        mCommentRecycle.layoutManager = layoutManager1
        mCommentRecycle.adapter = mStarAdapter

        mImgList = ArrayList()
        // This entry has a null path, and the item click handler opens the gallery only for
        // entries whose path is null.
        mImgList!!.add(ImageEntity())
        val layoutManager2 = GridLayoutManager(this, 3)
        mCommentImgRecycle.layoutManager = layoutManager2
        mImgAdapter = ImgAddAdapter()
        mImgAdapter!!.setNewData(mImgList)
        mCommentImgRecycle.adapter = mImgAdapter
    }

    private fun initListener() {
        mStarAdapter!!.setOnItemClickListener(
            OnItemClickListener { adapter, view, position ->
                val pos = position + 1
                // Checks every star up to the tapped one and clears the rest: tapping position 2
                // gives pos 3, so stars 1–3 are checked, 4–5 are cleared and score becomes 3.
                for (i in 1..5) {
                    mStarList!![i - 1].isCheck = i <= pos
                    score = pos
                }
                mStarAdapter!!.setNewData(mStarList)
                mStarAdapter!!.notifyDataSetChanged()
            })

        mImgAdapter!!.setOnItemClickListener { adapter, view, position ->
            if (mImgList!![position].path == null) {
                // The +1 allows for one entry without an image in the list size: with 4 entries, 6
                // + 1 - 4 = 3 more may be picked; at 7 entries it is 0 and the toast shows
                // instead.
                val imgNum: Int = upImgNum + 1 - mImgList!!.size
                if (imgNum > 0) {
                    PictureSelector.create(this@OrderCommentActivity)
                        .openGallery(PictureMimeType.ofAll())
                        .selectionMode(PictureConfig.MULTIPLE)
                        .compress(true)
                        .maxSelectNum(imgNum)// 剩余可选图片数
                        .isSingleDirectReturn(false)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .forResult(PictureConfig.CHOOSE_REQUEST)
                } else {
                    // The text states the limit literally, so it does not follow upImgNum if that
                    // value changes.
                    ToastUtils.showShort("最多选择六张图片")
                }
            }
        }

        mImgAdapter!!.addChildClickViewIds(R.id.mEDel)
        mImgAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.mEDel -> {
                    // Removing an entry shrinks mImgList, which raises the remaining count
                    // computed the next time the gallery is opened.
                    mImgList!!.removeAt(position)
                    mImgAdapter!!.notifyDataSetChanged()
                }
            }
        }


        mOrderCommentSu.setOnClickListener {
            val comment = mOrderCommentEt.text.toString()
            val isTrue = if (mRemindTzMsg.isChecked) 1 else 0
            // Empty text stops the submit before any upload or request is made.
            if (StringUtils.isEmpty(comment)) {
                ToastUtils.showShort("亲，填写一下评价吧！")
                return@setOnClickListener
            }
            // With no entries at all, the comment is sent with a null image list.
            if (mImgList==null||mImgList!!.size<=0){
                mPresenter.requestComment(orderId,score,isTrue,comment,null)
                return@setOnClickListener
            }
            val temp = ArrayList<ImageEntity>()
            val img = ArrayList<ImageEntity>()
            val imgStr = ArrayList<String?>()
            // temp gets only entries whose path is non-empty and lacks "http:", the files that
            // still need uploading; imgStr gets the images value of every entry that has a path,
            // so entries without a path are left out of both.
            for (imgEntity in mImgList!!) {
                if (!StringUtils.isEmpty(imgEntity.path)) {
                    if (!imgEntity.path!!.contains("http:")) {
                        temp.add(imgEntity)
                    }
                }

                if (!StringUtils.isEmpty(imgEntity.path)) {
                    imgStr.add(imgEntity.images)
                    img.add(imgEntity)
                }
            }
            // If anything must be uploaded, submission waits: onResponseUploadFiles sends the
            // comment once the upload returns.
            if (temp.size > 0) {
                mPresenter.requestUpFiles(temp)
            } else {
                mPresenter.requestComment(orderId,score,isTrue,comment,imgStr)
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // CHOOSE_REQUEST is the request code passed to forResult. REQUEST_CAMERA is handled the
            // same way.
            PictureConfig.CHOOSE_REQUEST, PictureConfig.REQUEST_CAMERA -> {
                // MyDataUtils.upLoadImgVideo merges the picked media into mImgList, and the
                // adapter is reset to the updated list.
                val result = PictureSelector.obtainMultipleResult(data)
                MyDataUtils.upLoadImgVideo(mImgList, result)
                mImgAdapter!!.setNewData(mImgList)
                mImgAdapter!!.notifyDataSetChanged()
            }
        }
    }

    override fun createPresenter(): IOrderCommentPresenter = IOrderCommentPresenter()

    override fun onResponseComment(isSuccess: Boolean, data: ApiResponse<String>?) {
        // On success a non-cancelable dialog is shown, and only its confirm button posts
        // ApplyRefundEvent and closes the screen.
        if (isSuccess) {
            IosPopupPhoneDialog(this)
                .setTitle("提示")
                .setDialogCancelable(false)
                .setMessage("评论提交成功，立即返回")
                .setPositiveButton("确定", View.OnClickListener {
                    EventBus.getDefault().post(ApplyRefundEvent())
                    finish()
                })
                .show()
        } else {
            // A failure shows the server message when there is one, else a generic text.
            if (data!=null&&!StringUtils.isEmpty(data.msg)) {
                ToastUtils.showShort(data.msg)
            } else {
                ToastUtils.showShort("提交失败")
            }
        }
    }



    override fun onResponseUploadFiles(isSuccess: Boolean, data: ApiResponse<ArrayList<FileUpEntity>>?) {
        // A failed call, a missing body or an empty result list all go to the failure branch.
        if (isSuccess&&data!=null&&data.data!=null&&data.data!!.size>0) {
            for (imgEntity in mImgList!!) {
                if (!StringUtils.isEmpty(imgEntity.path)) {
                    if (!imgEntity.path!!.contains("http:")) {
                        // Local files are matched to upload results by URL-encoded file name: the
                        // path /x/a b.jpg encodes to a+b.jpg, which must equal fileName. An entry
                        // with no match keeps its former images value.
                        val s = URLEncoder.encode(File(imgEntity.path!!).name, "UTF-8")
                        for (fileUpEntity in data.data!!) {
                            if (s == fileUpEntity.fileName) {
                                imgEntity.images = fileUpEntity.filePath
                            }
                        }
                    }
                }
            }

            // Builds the image list the same way the submit handler does, now with the uploaded
            // paths filled in.
            val imgStr = ArrayList<String?>()
            for (imgEntity in mImgList!!) {
                if (!StringUtils.isEmpty(imgEntity.path)) {
                    imgStr.add(imgEntity.images)
                }
            }
            // Comment text and checkbox are read again here, so they reflect the screen when the
            // upload returns, not when the button was pressed.
            val comment = mOrderCommentEt.text.toString()
            val isTrue = if (mRemindTzMsg.isChecked) 1 else 0
            mPresenter.requestComment(orderId,score,isTrue,comment,imgStr)
        } else {
            if (data!=null&&!StringUtils.isEmpty(data.msg)) {
                ToastUtils.showShort(data.msg)
            } else {
                ToastUtils.showShort("文件上传失败")
            }
        }
    }
}
