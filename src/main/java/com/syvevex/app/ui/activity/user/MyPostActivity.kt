/*
 * Shows a paged, pull-to-refresh list of posts fetched by page number and lets the user open,
 * share, like or delete each one. Clicks send requests through the presenter, and the contract
 * callbacks then edit mList and refresh the adapter. mPoisition links the two sides: a child click
 * records the row, and the later like, delete or collect response changes the row at that index.
 */
package com.syvevex.app.ui.activity.user

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientActivity
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.adapter.PostAdadpter
import com.syvevex.app.ui.mvp.contract.IPostMyContract
import com.syvevex.app.ui.mvp.model.ACommonBean
import com.syvevex.app.ui.mvp.model.PostEntity
import com.syvevex.app.ui.mvp.presenter.IPostMyPresenter
import com.syvevex.app.utils.share.WxShareUtils
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import kotlinx.android.synthetic.main.activity_my_post.*

class MyPostActivity : BaseMvpJkxClientActivity<IPostMyContract.View?, IPostMyPresenter?>(), IPostMyContract.View {
    // Rows shown by the adapter; it is replaced by a new list when page 1 loads.
    private var mList: ArrayList<PostEntity>? = null
    private var mAdapter: PostAdadpter? = null
    // Row index of the last child click; the response callbacks use it, so it only stays valid
    // while the list is unchanged between the click and the response.
    private var mPoisition = 0
    // Next page to request; it starts at 1 and moves forward only after a full page.
    private var mPage = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_post)

        initView()
        initData()
        initListener()
    }

    private fun initView() {
        topbar.setTitle("我的贴子")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
    }

    private fun initData() {
        mList = ArrayList()
        mPostRecycle.layoutManager = LinearLayoutManager(this)
        mAdapter = PostAdadpter()
        // The adapter is bound to the same list instance that the callbacks later fill.
        mAdapter!!.setNewData(mList)
        mPostRecycle.adapter = mAdapter

        mPage = 1
        loadData()
    }

    private fun initListener() {
        mPostSmart.setOnRefreshListener {
            mPage = 1
            loadData()
        }
        mPostSmart.setOnLoadMoreListener { loadData() }

        // Load-more stays off until a response returns a full page.
        mPostSmart.setEnableLoadMore(false)

        // Registers these ids so the child-click listener below fires for them.
        mAdapter!!.addChildClickViewIds(R.id.mPostMore, R.id.mPostShare, R.id.mPostUp)
        mAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            mPoisition = position
            // The entity is read from mList, so mList must match the rows the adapter is showing.
            val entity = mList!![position]
            when (view.id) {
                R.id.mPostMore -> openMore(entity)
                R.id.mPostShare -> {openShare(entity.id, entity.content, entity)}
                R.id.mPostUp -> mPresenter!!.requestDYD(entity.id)
            }
        }

        mAdapter!!.setOnItemClickListener { adapter, view, position ->
            val entity = mList!![position]
            val postcard = ARouter.getInstance().build("/app/postinfo")
            // Sends the post id and the whole entity to the post detail route.
            postcard.withInt("postBarId", entity.id).withParcelable("data", entity).navigation()
        }
    }

    private fun loadData() {
        // A refresh passes 1; load-more passes the page that onResponsePostList last moved
        // forward.
        mPresenter!!.requestPostList(mPage)
    }

    private fun openShare(id: Int, msg: String?, postEntity: PostEntity) {
        val images = postEntity.images
        // Uses the first image as the share picture, or an empty string when there are no images.
        val imgUrl = if (images != null && images.size > 0) images[0] else ""
        WxShareUtils.sharePostDialog(baseActivity, postEntity.content, msg, id, imgUrl)
    }

    /**
     * 更多选项
     */
    private fun openMore(postEntity: PostEntity) {
        val builder = QMUIBottomSheet.BottomListSheetBuilder(baseActivity)
        builder
                .setGravityCenter(false)
                .setAddCancelBtn(true)
                .setAllowDrag(true)
                .setNeedRightMark(false)
                .setOnSheetItemClickListener { dialog, itemView, first, tag ->
                    dialog.dismiss()
                    // The sheet has only one item, so any item click deletes this post.
                    mPresenter!!.requestPostDel(postEntity.id)
                }
        builder.addItem("删除")
        builder.build().show()
    }

    override fun createPresenter(): IPostMyPresenter? {
        return IPostMyPresenter()
    }

    // Page 1 starts a fresh list, and later pages append to it. For example, a first page of 20
    // rows sets mPage to 2 and turns on load-more; a second page of 7 rows leaves mPage at 2 and
    // turns load-more off.
    override fun onResponsePostList(isSuccess: Boolean, data: ApiResponse<ACommonBean<List<PostEntity>>>?) {
        if (mPage == 1) {
            mList = ArrayList()
        }
        // Turned off first, so an empty, failed or short page ends paging.
        mPostSmart.setEnableLoadMore(false)
        val rows = data?.data?.rows
        if (isSuccess && rows != null && rows.size > 0) {
            mList!!.addAll(rows)
            if (rows.size == 20) {
                mPage++
                mPostSmart.setEnableLoadMore(true)
            }
        }
        // Passed again because mList may be a new instance after a page-1 load.
        mAdapter!!.setNewData(mList)
        mAdapter!!.notifyDataSetChanged()

        // Both calls end whichever gesture started the request.
        mPostSmart.finishRefresh()
        mPostSmart.finishLoadMore()
    }

    override fun onResponsePostDel(isSuccess: Boolean, data: ApiResponse<String>?) {
        if (isSuccess) {
            // Removes the row that was clicked when the delete was sent.
            mList!!.removeAt(mPoisition)
            mAdapter!!.setNewData(mList)
            mAdapter!!.notifyDataSetChanged()
        }
        // Shows the server message whenever there is one, on success as well; otherwise it shows
        // the fixed failure text.
        if (data != null && !StringUtils.isEmpty(data.msg)) {
            ToastUtils.showShort(data.msg)
        } else {
            ToastUtils.showShort("帖子删除失败")
        }
    }

    override fun onResponseDYD(isSuccess: Boolean, data: ApiResponse<String>?) {
        if (isSuccess) {
            // Toggles the like flag between 0 and 1 and moves the count with it; for example, 0
            // and 5 become 1 and 6.
            if (mList!![mPoisition].isPraise == 0) {
                mList!![mPoisition].isPraise = 1
                mList!![mPoisition].praiseNumber = mList!![mPoisition].praiseNumber + 1
            } else {
                mList!![mPoisition].isPraise = 0
                mList!![mPoisition].praiseNumber = mList!![mPoisition].praiseNumber - 1
            }
            // Redraws only the row that changed.
            mAdapter!!.notifyItemChanged(mPoisition)
        } else {
            if (data != null && !StringUtils.isEmpty(data.msg)) {
                ToastUtils.showShort(data.msg)
            } else {
                ToastUtils.showShort("点击失败")
            }
        }
    }

    override fun onResponseCollect(isSuccess: Boolean, data: ApiResponse<String>?) {
        if (isSuccess) {
            // Removes the row at the last clicked position through the adapter.
            mAdapter!!.remove(mPoisition)
            mAdapter!!.notifyDataSetChanged()
        }
    }
}
