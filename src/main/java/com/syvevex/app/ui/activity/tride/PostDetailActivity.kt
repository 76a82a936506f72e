/*
 * Shows one post with a paged comment list under it, and lets the user like, collect, share,
 * report and reply. It first shows the post passed in the intent, then replaces it with the server
 * copy from onResponsePostInfo. The adapter and the callbacks share mList, whose row 0 is the post
 * header and row 1 the sort bar; comments start at row 2. mPage, sortType and ischeck are set by
 * the listeners before loadData, and onResponseReport reads them when it rebuilds or extends the
 * list. Every change to likes, collection or comments goes through the presenter, and the matching
 * onResponse callback applies it.
 */
package com.syvevex.app.ui.activity.tride

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientActivity
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.adapter.CSwAdapter
import com.syvevex.app.ui.dialog.IosPopupPhoneDialog
import com.syvevex.app.ui.dialog.PersonalAlertDialog
import com.syvevex.app.ui.event.ShareEvent
import com.syvevex.app.ui.mvp.contract.IPostInfoContract
import com.syvevex.app.ui.mvp.model.ACommonBean
import com.syvevex.app.ui.mvp.model.CommentEntity
import com.syvevex.app.ui.mvp.model.PostEntity
import com.syvevex.app.ui.mvp.presenter.IPostInfoPresenter
import com.syvevex.app.utils.share.WxShareUtils
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet

import kotlinx.android.synthetic.main.activity_post_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the presenter's view, so each request made through mPresenter is answered by one of the
 * onResponse callbacks below.
 */
class PostDetailActivity : BaseMvpJkxClientActivity<IPostInfoContract.View, IPostInfoPresenter>(), IPostInfoContract.View {

    /**
     * Next page to request; onResponseReport only moves it forward when a page comes back full.
     */
    private var mPage: Int = 1
    private var mList: ArrayList<CommentEntity>? = null
    private var mAdapter: CSwAdapter? = null
    private var postBarId: Int? = null
    private var postEntity: PostEntity? = null
    private var ischeck = false
    private var sortType = 1
    /**
     * Target of the next comment: a comment id when replying to a comment, null when commenting on
     * the post itself.
     */
    private var mPid: Int?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post_detail)
        initView()
        initData()
        initListener()
        loadData()
        // Because the subscription is sticky, a ShareEvent posted before this point is still
        // delivered once registration happens.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Counts a share on the local post object and redraws the header row; the server count is not
     * fetched again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onShareData(share: ShareEvent) {
        if (postEntity!=null){
            postEntity!!.shareNumber=postEntity!!.shareNumber+1
            mAdapter!!.setTopData(postEntity!!)
        }
        mAdapter!!.notifyItemChanged(0)
    }

    private fun initView() {
        topbar.setTitle("详情")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
        // If the extra is missing, postBarId becomes 0 and that id is sent with every request.
        postBarId = intent.getIntExtra("postBarId", 0)
        postEntity = intent.getParcelableExtra("data")
        // The intent's post is only a first view; onResponsePostInfo overwrites postEntity with
        // the server copy.
        mPresenter.requestPInfo(postBarId)
    }

    private fun initData() {
        mList = ArrayList()
        mPostCommentRecycleView.layoutManager = LinearLayoutManager(this)
        // Until the first comment page arrives, the list holds only this header row, so the sort
        // bar at row 1 does not exist yet.
        val itemBean = CommentEntity()
        itemBean.itemView = 1
        mList!!.add(itemBean)
        mAdapter = CSwAdapter(mList)
        mAdapter!!.showPostAuthor(true)
        if (postEntity!=null) mAdapter!!.setTopData(postEntity!!)
        mPostCommentRecycleView.adapter = mAdapter
        // Sets the bottom like icon from isPraise: 0 picks icon_dxd, any other value icon_dyd.
        if (postEntity != null)
            if (postEntity!!.isPraise == 0)
                mPostDing.setImageResource(R.mipmap.icon_dxd)
            else
                mPostDing.setImageResource(R.mipmap.icon_dyd)
    }

    private fun initListener() {
        mAdapter!!.setOnItemClickListener { _, _, _ -> }
        mPostDing.setOnClickListener {
            // Assumes postEntity is set, which holds once either the intent extra or the post-info
            // response has supplied it.
            mPresenter.requestDYD(postEntity!!.id)
        }
        mAdapter!!.addChildClickViewIds(
            R.id.mPostMore,
            R.id.mPostMsg,
            R.id.mCommentMsg,
            R.id.mPostUp,
            R.id.mPostShare,
            R.id.mPostHot,
            R.id.mPostTime,
            R.id.mPostHeadImg,
            R.id.mCommentHeadImg
        )
        // Positions match mList because onResponseReport hands the same list to the adapter with
        // setNewData.
        mAdapter!!.setOnItemChildClickListener { _, view, i ->
            val bean = mList!![i]
            var dialog: PersonalAlertDialog
            when (view.id) {
                R.id.mCommentHeadImg -> {
                     dialog = PersonalAlertDialog(
                        this,
                        PersonalAlertDialog.DialogPrivateChat { }
                    )
                    dialog.setUserId(bean.userId).show()
                }
                R.id.mCommentMsg -> {
                    // Remembers the comment being replied to, so the next send attaches to it
                    // instead of the post.
                    mPid=bean.id
                    KeyboardUtils.showSoftInput(this)
                    mPostSendTv.text = "回复 ${bean.userName}"
                }
                R.id.mPostHeadImg -> {
                     dialog = PersonalAlertDialog(
                        this,
                        PersonalAlertDialog.DialogPrivateChat { }
                    )
                    dialog.setUserId(postEntity!!.userId).show()
                }

                R.id.mPostShare -> {
                    openShare(postEntity!!.id, postEntity!!.content)
                }

                R.id.mPostMsg -> {
                    mPostSendTv.text = "回复 "
                    KeyboardUtils.showSoftInput(this)
                    // Clears any earlier reply target, so the next send goes to the post itself.
                    mPid=null
                }

                R.id.mPostUp -> {
                    mPresenter.requestDYD(postEntity!!.id)
                }

                R.id.mPostMore -> {
                    // Passes postEntity itself, so openMore's changes to isCollection apply to the
                    // same object.
                    openMore(postEntity!!)
                }

                // Switches to sort type 1 and restarts from page 1; ischeck is read when the
                // response rebuilds the sort-bar row.
                R.id.mPostHot -> {
                    mPage = 1
                    sortType = 1
                    loadData()
                    ischeck = false
                    mAdapter!!.notifyItemChanged(1)
                }

                R.id.mPostTime -> {
                    mPage = 1
                    sortType = 2
                    loadData()
                    ischeck = true
                    mAdapter!!.notifyItemChanged(1)
                }

            }
        }

        // A pull-to-refresh restarts from page 1 and keeps the current sort.
        postSmart.setOnRefreshListener {
            mPage = 1
            loadData()
        }
        // Load-more keeps mPage, which onResponseReport only raises after a full page, so this
        // asks for the next page.
        postSmart.setOnLoadMoreListener { loadData() }
        mPostSend.setOnClickListener {
            val msg = mPostSendEt.text.toString()
            if (StringUtils.isEmpty(msg)) {
                ToastUtils.showShort("请输入发送的信息")
            } else {
                // Sends mPid as it is now. The text stays in the box until onResponsePostComment
                // reports success.
                mPresenter.requestPostComment(postBarId, mPid, msg)
            }
        }

    }


    /**
     * Takes the first image as the share thumbnail when the post has one; otherwise the initial
     * value of image is passed.
     */
    private fun openShare(mPostId: Int, mContent: String?) {
        var image=""
        if (postEntity!!.images !=null && postEntity!!.images!!.size>0){
            image=postEntity!!.images!![0]
        }
        WxShareUtils.sharePostDialog(
            this,
            postEntity!!.content,
            mContent,
            mPostId,image
        )
    }

    private fun loadData() {
        // The page size of 20 must match the full-page check in onResponseReport, which decides
        // whether more pages exist.
        mPresenter.requestPost(mPage, 20, postBarId, sortType)
    }

    /**
     * Holds the collection state the menu just switched to, so onResponseCollect can choose its
     * message or undo the change.
     */
    private var isCollection = 0
    private fun openMore(mPost: PostEntity) {
        val builder = QMUIBottomSheet.BottomListSheetBuilder(this)
        builder.setGravityCenter(false)
            .setAddCancelBtn(true)
            .setAllowDrag(true)
            .setNeedRightMark(false)
            .setOnSheetItemClickListener { dialog, _, _, tag ->
                dialog.dismiss()
                // The tag is the item label added below, so these branches must use the same
                // strings as the addItem calls.
                when (tag) {
                    "举报" -> ARouter.getInstance()
                        .build("/app/postreport").withInt("postBarTypeId", mPost.id)
                        .navigation()
                    "收藏" -> {
                        // Flips the flag before the request is sent; onResponseCollect flips it
                        // back if the server refuses.
                        if (mPost.isCollection == 0) {
                            mPost.isCollection = 1
                        } else {
                            mPost.isCollection = 0
                        }
                        isCollection = mPost.isCollection
                        mPresenter.requestCollect(mPost.id)
                    }
                    "取消收藏" -> {
                        if (mPost.isCollection == 0) {
                            mPost.isCollection = 1
                        } else {
                            mPost.isCollection = 0
                        }
                        isCollection = mPost.isCollection
                        mPresenter.requestCollect(mPost.id)
                    }
                }
            }
        // Only one of the two collection items is shown, chosen by the current isCollection,
        // followed by the report item.
        if (mPost.isCollection == 0) {
            builder.addItem(resources.getDrawable(R.mipmap.icon_collect_nor), "收藏")
        } else {
            builder.addItem(resources.getDrawable(R.mipmap.ic_cancel_collect), "取消收藏")
        }
        builder.addItem(resources.getDrawable(R.mipmap.ic_report), "举报").build().show()
    }

    override fun createPresenter(): IPostInfoPresenter {
        return IPostInfoPresenter()
    }

    /**
     * Page 1 rebuilds the list from scratch. Later pages append to the existing list. Example: a
     * full first page of 20 gives 22 rows, mPage becomes 2 and load-more turns on; a later page of
     * 7 adds 7 rows and leaves load-more off.
     */
    override fun onResponseReport(
        isSuccess: Boolean,
        data: ApiResponse<ACommonBean<java.util.ArrayList<CommentEntity>>>?
    ) {
        // Adds the header and a sort-bar row carrying the current ischeck, so rows 0 and 1 are
        // fixed before comments are added.
        if (mPage == 1) {
            mList = ArrayList()
            val header = CommentEntity()
            header.itemView = 1
            mList!!.add(header)

            val sortBar = CommentEntity()
            sortBar.isCheck = ischeck
            sortBar.itemView = 123
            mList!!.add(sortBar)
        }
        // Turned off first and turned back on only when a full page arrives, so a short, empty or
        // failed page ends paging.
        postSmart.setEnableLoadMore(false)
        if (isSuccess && data?.data != null && data.data.rows != null && data.data.rows!!.size > 0) {
            // The total count is shown in the sort-bar row, not in a row of its own.
            mList!![1].content = data.data.total.toString() + "评论"
            mList!!.addAll(data.data.rows!!)
            var i = 0

            // Every row after index 1 is marked as a comment row, including rows from earlier
            // pages.
            for (bean in mList!!) {
                if (i > 1) bean.itemView = 2

                i++
            }
            if (data.data.rows!!.size == 20) {
                mPage++
                postSmart.setEnableLoadMore(true)
            }
        }
        // Even a failed or empty response replaces the adapter data, so on page 1 this leaves only
        // the two fixed rows.
        mAdapter!!.setNewData(mList)
        mAdapter!!.notifyDataSetChanged()
        postSmart.finishRefresh()
        postSmart.finishLoadMore()
    }

    override fun onResponseCollect(isSuccess: Boolean, data: ApiResponse<String>?) {
        if (isSuccess) {
            // isCollection 0 means the post was just uncollected, so the cancel message is shown.
            if (isCollection == 0) {
                ToastUtils.showShort("取消收藏成功")
            } else {
                ToastUtils.showShort("收藏成功")
            }

        } else {
            // The menu flipped the flag before the request; a refused request flips it back.
            postEntity!!.isCollection = if (isCollection == 0) 1 else 0
            // Uses the server's message when there is one, otherwise a fixed text; the other
            // failure branches below follow the same pattern.
            if (data == null || StringUtils.isEmpty(data.msg)) {
                ToastUtils.showShort("收藏失败")
            } else {
                ToastUtils.showShort(data.msg)
            }
        }
    }

    override fun onResponsePostComment(isSuccess: Boolean, data: ApiResponse<String>?) {
        if (isSuccess) {
            ToastUtils.showShort("评论成功")
            mPostSendEt.setText("")
            // Reloads from page 1 so the new comment appears in the rebuilt list; mPid is left as
            // it was.
            mPage=1
            loadData()
        } else {
            if (data == null || StringUtils.isEmpty(data.msg)) {
                ToastUtils.showShort("评论失败")
            } else {
                ToastUtils.showShort(data.msg)
            }
        }
    }

    override fun onResponseDYD(isSuccess: Boolean, data: ApiResponse<String>?) {
        if (isSuccess) {
            // The like state is toggled only after the server confirms, and the count moves by one
            // in the same direction.
            if (postEntity!!.isPraise == 0) {
                postEntity!!.isPraise = 1
                postEntity!!.praiseNumber = postEntity!!.praiseNumber + 1
            } else {
                postEntity!!.isPraise = 0
                postEntity!!.praiseNumber = postEntity!!.praiseNumber - 1
            }
            if (postEntity!=null){
                mAdapter!!.setTopData(postEntity!!)
                mAdapter!!.notifyItemChanged(0)
                if (postEntity!!.isPraise == 0)
                    mPostDing.setImageResource(R.mipmap.icon_dxd)
                else
                    mPostDing.setImageResource(R.mipmap.icon_dyd)
            }
        } else {
            if (data == null || StringUtils.isEmpty(data.msg)) {
                ToastUtils.showShort("点击失败")
            } else {
                ToastUtils.showShort(data.msg)
            }
        }
    }

    override fun onResponsePostInfo(isSuccess: Boolean, data: ApiResponse<PostEntity>?) {
        // Any failure or missing response shows a dialog that cannot be dismissed, and its button
        // closes the screen.
        if (isSuccess&&data!=null) {
            postEntity=data.data
            if (postEntity!=null){
                mAdapter!!.setTopData(postEntity!!)
                mAdapter!!.notifyItemChanged(0)
                if (postEntity!!.isPraise==0){
                     mPostDing.setImageResource(R.mipmap.icon_dxd)
                }else{
                     mPostDing.setImageResource(R.mipmap.icon_dyd)
                }
            }
        }else{
            IosPopupPhoneDialog(this)
                .setTitle("提示")
                .setMessage("帖子已经被删除，马上返回！")
                .setPositiveButton("确定", View.OnClickListener {
                    finish()
                }).setDialogCancelable(false)
                .show()
        }
    }
}
