/*
 * Shows a paged, refreshable list of posts for one post-bar type, with like, share, favourite and
 * report actions on each row. Resume, pull-to-refresh and load-more all call requestPost with
 * mPage and size. onResponsePostList then rebuilds or extends mList and decides whether load-more
 * stays on. A row's child click stores its index in position, and the like response and sticky
 * share event later use it to update that row in place. Favouriting flips the post's flag before
 * the request and copies it into isCollection, which picks the toast in onResponseCollect.
 */
package com.syvevex.app.ui.activity.tride

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientActivity
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.adapter.PostAdadpter2
import com.syvevex.app.ui.data.StoreUtils
import com.syvevex.app.ui.event.ShareEvent
import com.syvevex.app.ui.mvp.contract.IPostListContract
import com.syvevex.app.ui.mvp.model.ACommonBean
import com.syvevex.app.ui.mvp.model.PostEntity
import com.syvevex.app.ui.mvp.presenter.IPostListPresenter
import com.syvevex.app.utils.share.WxShareUtils
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet

import kotlinx.android.synthetic.main.activity_post.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PostActivity : BaseMvpJkxClientActivity<IPostListContract.View, IPostListPresenter>(), IPostListContract.View {
    /**
     * Holds the rows shown by the adapter; a page-1 response replaces it with a new list, so the
     * adapter must be pointed at it again.
     */
    private var mList: ArrayList<PostEntity>? = null
    private var mAdapter: PostAdadpter2? = null
    /**
     * Next page to request, starting at 1; reset to 1 on resume and refresh, and advanced only
     * after a full page arrives.
     */
    private var mPage = 1
    private var size = 20
    /**
     * Set from the intent with 0 when the extra is absent; the add-post route forces it non-null.
     */
    private var postBarTypeId: Int? = null
    private var isCollection = 0;
    /**
     * Index of the last child-clicked row, read later by the share and like callbacks to find the
     * row to update.
     */
    private var position = 0;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post)
        initView()
        initListener()
        // Read after the listeners are attached, but they only read it when they fire, and the
        // first request comes from onResume, which runs after onCreate.
        postBarTypeId = intent.getIntExtra("postBarTypeId",0)

        try {
            // A non-empty title replaces the default set in initView; a missing or empty one keeps
            // the default.
            val title = intent.getStringExtra("title")
            if (!StringUtils.isEmpty(title)){
                topbar.setTitle(title)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }


        // The subscriber is sticky, so a ShareEvent already posted as sticky is delivered once
        // registration happens.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onShareData(share: ShareEvent) {
        // Adds one to the share count of the last child-clicked row only when
        // StoreUtils.isForeground returns true for this activity.
        if (StoreUtils.isForeground(this)) {
            mList!![position].shareNumber=mList!![position].shareNumber+1
            mAdapter!!.notifyItemChanged(position)
        }

    }

    override fun onResume() {
        super.onResume()
        // Every return to the foreground reloads from the first page, discarding any pages loaded
        // before.
        mPage=1
        mPresenter.requestPost(mPage, size, postBarTypeId)
    }

    private fun initView() {
        topbar.setTitle("话题")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }

        mList = ArrayList()
        mTalkRecycle.layoutManager = LinearLayoutManager(this)
        mAdapter = PostAdadpter2()
        mAdapter!!.authorFromPost = true
        mAdapter!!.setNewData(mList)
        mTalkRecycle.adapter = mAdapter
    }

    private fun initListener() {
        mTalkSmart.setEnableRefresh(true)
        mTalkSmart.setOnRefreshListener {
            mPage = 1
            loadData()
        }

        mTalkSmart.setOnLoadMoreListener {
            loadData()
        }

        // Only these three child views trigger the child click listener below.
        mAdapter!!.addChildClickViewIds(R.id.mPostMore,R.id.mPostShare,R.id.mPostUp)
        mAdapter!!.setOnItemChildClickListener{ adapter, view, position ->
            this.position=position
            val mPostEntity=mList!![position]
            when (view.id) {
                R.id.mPostMore -> {
                    openMore(mPostEntity)
                }
                R.id.mPostShare -> {
                    openShare(mPostEntity.id,mPostEntity.content,mPostEntity)
                }
                R.id.mPostUp -> {//点赞
                    mPresenter.requestDYD(mPostEntity.id)
                }
            }
        }


        mPostAdd.setOnClickListener {
            ARouter.getInstance().build("/app/postadd")
                .withInt("postBarTypeId",postBarTypeId!!).navigation()
        }



        mAdapter!!.setOnItemClickListener{ adapter, view, position ->
            val mPostEntity=mList!![position]
            ARouter.getInstance().build("/app/postinfo")
                .withInt("postBarId",mPostEntity.id)
                .withParcelable("data",mPostEntity)
                .navigation()
        }
    }

    private fun openShare(id:Int,title:String,entity: PostEntity) {
        var imageUrl = ""
        // The first image, if any, is the share thumbnail; otherwise an empty string is passed.
        if (entity.images != null && entity.images!!.size > 0) {
            imageUrl = entity.images!!.get(0)
        }
        // The caller passes the post content as title, so the content fills both text arguments.
        WxShareUtils.sharePostDialog(this, entity!!.content, title,id, imageUrl)
    }

    private fun openMore(postEntity: PostEntity) {
        val builder = QMUIBottomSheet.BottomListSheetBuilder(this)
        builder.setGravityCenter(false)
            .setAddCancelBtn(true)
            .setAllowDrag(true)
            .setNeedRightMark(false)
            .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                dialog.dismiss()
                // Both favourite tags run the same toggle, so the flag flips before the request
                // and the next sheet offers the opposite item; e.g. 0 becomes 1, and success then
                // shows the favourited toast.
                when (tag) {
                    "收藏" -> {
                        if (postEntity.isCollection == 0) {
                            postEntity.isCollection = 1
                        } else {
                            postEntity.isCollection = 0
                        }
                        isCollection= postEntity.isCollection!!
                        mPresenter.requestCollect(postEntity.id)
                    }
                    "取消收藏" -> {
                        if (postEntity.isCollection == 0) {
                            postEntity.isCollection = 1
                        } else {
                            postEntity.isCollection = 0
                        }
                        isCollection= postEntity.isCollection!!
                        mPresenter.requestCollect(postEntity.id)
                    }
                    "举报" -> ARouter.getInstance().build("/app/postreport")
                        .withInt("postBarTypeId",postEntity!!.id).navigation()
                }
            }
        // A flag of 0 offers favourite; any other value offers unfavourite.
        if (postEntity.isCollection == 0) {
            builder.addItem(resources.getDrawable(R.mipmap.icon_collect_nor), "收藏")
        } else {
            builder.addItem(resources.getDrawable(R.mipmap.ic_cancel_collect), "取消收藏")
        }
        builder.addItem(resources.getDrawable(R.mipmap.ic_report), "举报")
        builder.build().show()
    }


    private fun loadData() {
        mPresenter.requestPost(mPage, size, postBarTypeId)
    }

    override fun createPresenter(): IPostListPresenter {
        return IPostListPresenter()
    }

    override fun onResponsePostList(isSuccess: Boolean, data: ApiResponse<ACommonBean<ArrayList<PostEntity>>>?) {
        // A page-1 response starts a fresh list; later pages append to the existing one.
        if (mPage == 1) {
            mList = ArrayList()
        }

        // Load-more stays off unless the page has exactly size rows: 20 rows sets mPage to 2 and
        // re-enables it, while 7 rows, no rows or a failure leaves it off.
        mTalkSmart.setEnableLoadMore(false)
        if (isSuccess && data?.data != null) {
            if (data?.data?.rows != null) {
                if (data?.data?.rows!!.size > 0) {
                    mList!!.addAll(data?.data?.rows!!)
                    if (data?.data?.rows!!.size == size) {
                        mPage++
                        mTalkSmart.setEnableLoadMore(true)
                    }
                }
            }
        }

        // Re-points the adapter because mList may now be a new object.
        mAdapter!!.setNewData(mList)
        mAdapter!!.notifyDataSetChanged()

        // Both finish calls run on every response, ending whichever gesture started the request.
        mTalkSmart.finishRefresh()
        mTalkSmart.finishLoadMore()
    }

    override fun onResponseCollect(isSuccess: Boolean, data: ApiResponse<String>?) {
        if(isSuccess){
            // isCollection holds the flag after the toggle, so 0 means the post was just
            // unfavourited.
            if(isCollection==0) {
                ToastUtils.showShort("取消收藏成功")
            }else{
                ToastUtils.showShort("收藏成功")
            }


        }else{
            // A non-empty server message is preferred; otherwise a fixed failure text is shown.
            if(data!=null&&!StringUtils.isEmpty(data!!.msg)) {
                ToastUtils.showShort(data!!.msg)
            }else{
                ToastUtils.showShort("收藏失败")
            }
        }
    }

    override fun onResponseDYD(isSuccess: Boolean, data: ApiResponse<String>?) {
        if(isSuccess){
            // The row updates only after success, e.g. isPraise 0 with praiseNumber 5 becomes 1
            // with 6, and unliking reverses it.
            if(mList!![position].isPraise==0){
                mList!![position].isPraise=1
                mList!![position].praiseNumber=mList!![position].praiseNumber+1
            }else {
                mList!![position].isPraise=0
                mList!![position].praiseNumber=mList!![position].praiseNumber-1
            }
            mAdapter!!.notifyItemChanged(position)

        }else{
            if(data!=null&&!StringUtils.isEmpty(data!!.msg)) {
                ToastUtils.showShort(data!!.msg)
            }else{
                ToastUtils.showShort("点击失败")
            }
        }
    }


}
