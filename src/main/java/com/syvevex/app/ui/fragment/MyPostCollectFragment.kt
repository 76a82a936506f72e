/*
 * Lists the user's collected posts page by page through IPostCollectPresenter and lets the user
 * share, like, uncollect or report each one. Refresh and load-more both go through loadData, which
 * requests page mPage. onResponsePostList appends the rows and decides whether another page
 * exists. Child-view taps store the row index in position, and the later onResponseCollect and
 * onResponseDYD callbacks act on that stored index, so they rely on the list not changing between
 * the tap and the reply. Tapping a whole row routes to the post detail screen with the post
 * attached.
 */
package com.syvevex.app.ui.fragment

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientFragment
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.adapter.PostAdadpter
import com.syvevex.app.ui.mvp.contract.IPostCollectContract
import com.syvevex.app.ui.mvp.model.ACommonBean
import com.syvevex.app.ui.mvp.model.PostEntity
import com.syvevex.app.ui.mvp.presenter.IPostCollectPresenter
import com.syvevex.app.utils.share.WxShareUtils
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import kotlinx.android.synthetic.main.fragment_my_post_collect.*

class MyPostCollectFragment : BaseMvpJkxClientFragment<IPostCollectContract.View, IPostCollectPresenter>(), IPostCollectContract.View {
    // This is the next page to request. It starts at 1, is reset by pull-to-refresh and advances
    // only after a full page arrives.
    private var mPage = 1
    private var mList: ArrayList<PostEntity>? = null

    private var mAdapter: PostAdadpter? = null

    // Index of the last child-clicked row, read by the collect and like callbacks.
    private var position = 0

    override fun initView(rootView: View?) {
        mList = ArrayList()
        mPostRecycle.layoutManager = LinearLayoutManager(mContext)
        mAdapter = PostAdadpter()
        mAdapter!!.showPostAuthor(true)
        // The adapter shares the mList instance, so later edits to mList appear after a notify
        // call.
        mAdapter!!.setNewData(mList)
        mPostRecycle.adapter = mAdapter
    }

    override fun initListener() {
        mPostSmart.setOnRefreshListener {
            mPage = 1
            loadData()
        }

        mPostSmart.setOnLoadMoreListener {
            loadData()
        }

        // Child clicks only fire for the ids registered here, which are the three buttons of each
        // row.
        mAdapter!!.addChildClickViewIds(R.id.mPostMore, R.id.mPostShare, R.id.mPostUp)
        mAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            this.position = position
            val postEntity = mList!![position]
            when (view.id) {
                R.id.mPostMore -> {
                    openMore(postEntity)
                }
                R.id.mPostShare -> {
                    openShare(postEntity.id, postEntity.content, postEntity)
                }
                R.id.mPostUp -> {
                    mPresenter.requestDYD(postEntity.id)
                }
            }
        }

        mAdapter!!.setOnItemClickListener { adapter, view, position ->
            val postEntity = mList!![position]
            ARouter.getInstance().build("/app/postinfo")
                    .withInt("postBarId",postEntity.id)
                    .withParcelable("data", postEntity)
                    .navigation()
        }

        // The first load, page 1, starts only once every listener is attached.
        loadData()
    }

    private fun loadData() {
        mPresenter.requestPostList(mPage)
    }

    private fun openShare(postBarId: Int, content: String, postEntity: PostEntity) {

        var imgUrl = ""
        // The share preview uses the post's first image if it has one; otherwise the URL stays
        // empty.
        if (postEntity.images != null && postEntity.images!!.size > 0) {
            imgUrl = postEntity.images!![0]
        }
        WxShareUtils.sharePostDialog(baseActivity as Activity, postEntity.content, content, postBarId, imgUrl)
    }


    private fun openMore(postEntity: PostEntity) {
        val builder = QMUIBottomSheet.BottomListSheetBuilder(baseActivity as Context)
        builder.apply {
            setGravityCenter(false)
                    .setAddCancelBtn(true)
                    .setAllowDrag(true)
                    .setNeedRightMark(false)
                    .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                        dialog.dismiss()
                        when (tag) {
                            "收藏", "取消收藏" -> {
                                // The flag is flipped before the request is sent, so the next
                                // sheet offers the opposite action.
                                if (postEntity.isCollection == 0) {
                                    postEntity.isCollection = 1
                                } else {
                                    postEntity.isCollection = 0
                                }
                                mPresenter.requestCollect(postEntity.id)
                            }

                            "举报" -> {
                                ARouter.getInstance().build("/app/postreport")
                                        .withInt("postBarTypeId", postEntity.id)
                                        .navigation()
                            }
                        }
                    }

            // The first entry depends on the flag: 0 offers 收藏 and any other value offers 取消收藏.
            // Its text is also the tag matched in the click handler above.
            if(postEntity.isCollection == 0){
                addItem(resources.getDrawable(R.mipmap.icon_collect_nor), "收藏")
            }else{
                addItem(resources.getDrawable(R.mipmap.ic_cancel_collect), "取消收藏")
            }
            addItem(resources.getDrawable(R.mipmap.ic_report), "举报")
        }.build().show()
    }

    override fun createPresenter(): IPostCollectPresenter {
        return IPostCollectPresenter()
    }

    override fun onResponsePostList(isSuccess: Boolean, data: ApiResponse<ACommonBean<List<PostEntity>>>?) {
        // Page 1 starts a fresh list, so a refresh drops the earlier rows; later pages append to
        // the list.
        if (mPage == 1) {
            mList = ArrayList()
        }

        // Load-more stays off unless this response turns out to be a full page.
        mPostSmart.setEnableLoadMore(false)
        if (isSuccess && data?.data != null && data.data.rows != null && data.data.rows.isNotEmpty()) {
            mList!!.addAll(data.data.rows)
            // Exactly 20 rows counts as a full page. For example, page 1 returning 20 rows moves
            // mPage to 2 and enables load-more, while 7 rows leaves mPage at 1 and load-more off.
            if (data.data.rows.size == 20) {
                mPage++
                mPostSmart.setEnableLoadMore(true)
            }
        }

        // Rebinding is needed because mList may be a new instance after page 1.
        mAdapter!!.setNewData(mList)
        mAdapter!!.notifyDataSetChanged()
        // Both indicators are stopped whatever the outcome, since either refresh or load-more may
        // have sent the request.
        mPostSmart.finishRefresh()
        mPostSmart.finishLoadMore()
    }

    override fun onResponseCollect(isSuccess: Boolean, data: ApiResponse<String>?) {
        if(isSuccess){
           // After a successful collect toggle, the row at the stored index is removed from this
           // list.
           mAdapter!!.remove(position)
            mAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onResponseDYD(isSuccess: Boolean, data: ApiResponse<String>?) {
        if (isSuccess) {
            // The like state and the count change together. For example, isPraise 0 with 5 likes
            // becomes 1 with 6, and 1 with 6 goes back to 0 with 5.
            if (mList!![position].isPraise == 0) {
                mList!![position].isPraise = 1
                mList!![position].praiseNumber = mList!![position].praiseNumber + 1
            } else {
                mList!![position].isPraise = 0
                mList!![position].praiseNumber = mList!![position].praiseNumber - 1
            }
            mAdapter!!.notifyItemChanged(position)
        } else {
            // Shows the server's message when there is one, otherwise a generic failure text.
            if (data != null && !StringUtils.isEmpty(data.msg)) {
                ToastUtils.showShort(data?.msg)
            } else {
                ToastUtils.showShort("点击失败")
            }
        }
    }

    override fun getContentView(): Int = R.layout.fragment_my_post_collect

}
