/*
 * Shows the user's own comments in a paged list with pull-to-refresh and load-more, and lets them
 * reply to one. mPage holds the next page to request. A refresh resets it to 1.
 * onResponseCommentList replaces the list on page 1 and appends on later pages, and it advances
 * mPage only after a full page. Tapping a row's reply view stores that comment's id and postBarId
 * and opens the input bar. Send passes those ids to the presenter, and a successful post reloads
 * the list from page 1.
 */
package com.syvevex.app.ui.activity.user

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
import com.syvevex.app.ui.adapter.CommentAdadpter
import com.syvevex.app.ui.mvp.contract.ICommentMyContract
import com.syvevex.app.ui.mvp.model.ACommonBean
import com.syvevex.app.ui.mvp.model.CommentEntity
import com.syvevex.app.ui.mvp.presenter.ICommentMyPresenter
import kotlinx.android.synthetic.main.activity_my_comment.*

class MyCommentActivity:BaseMvpJkxClientActivity<ICommentMyContract.View,ICommentMyPresenter>(),ICommentMyContract.View {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_comment)
        initView()
        initData()
        initListener()
    }

    private fun initView() {

        topbar.setTitle("我的评论")
        topbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
    }

    private var mAdapter: CommentAdadpter? = null
    private var mList:ArrayList<CommentEntity>? = null
    private fun initData() {
        mList = ArrayList()
        mCommentRecycle.layoutManager = LinearLayoutManager(this)
        mAdapter = CommentAdadpter()
        // The adapter starts on an empty list. mList is replaced on every page-1 response, which
        // is why setNewData is called again there.
        mAdapter!!.setNewData(mList)
        mCommentRecycle.adapter = mAdapter
        mPage = 1
        loadData()
    }

    private var mPage:Int = 1
    private fun initListener() {
        mCommentSmart.setOnRefreshListener {
            mPage = 1
            loadData()
        }

        // No reset here: mPage already points past the last full page, because the response
        // handler incremented it.
        mCommentSmart.setOnLoadMoreListener {
            loadData()
        }
        // A row tap opens that comment's post by its postBarId and closes any open reply bar and
        // keyboard.
        mAdapter!!.setOnItemClickListener { adapter, view, position ->
            val entity = mList!![position]
            ARouter.getInstance().build("/app/postinfo").withInt("postBarId",entity.postBarId).navigation()
            mCommentLl.visibility = View.GONE
            KeyboardUtils.hideSoftInput(this)
        }

        mAdapter!!.addChildClickViewIds(R.id.mCommentMsgTv)
        mAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val entity = mList!![position]
            when(view.id){
                R.id.mCommentMsgTv -> {

                    mPostSendEt.setText("")

                    // These ids stay set until the next reply tap, and the send button reads
                    // whichever values were stored last.
                    mPid = entity.id
                    postBarId = entity.postBarId
                    mCommentLl.visibility = View.VISIBLE
                    mPostSendEt.setFocusable(true)
                    mPostSendEt.setFocusableInTouchMode(true)
                    mPostSendEt.requestFocus()
                    KeyboardUtils.showSoftInput(this)
                }
            }
        }

        mPostSend.setOnClickListener {
            val msg = mPostSendEt.text.toString()
            if(StringUtils.isEmpty(msg)){
                ToastUtils.showShort("请输入发送的信息")
                return@setOnClickListener
            }
            // The reply goes to the comment tapped last. The result comes back through
            // onResponsePostComment.
            mPresenter.requestPostComment(postBarId,mPid,msg)
        }
    }
    private var mPid:Int? = null
    private var postBarId:Int? = null
    private fun loadData() {
        mPresenter.requestCommentList(mPage)
    }

    override fun createPresenter(): ICommentMyPresenter {
        return ICommentMyPresenter()
    }

    override fun onResponseCommentList(
        isSuccess: Boolean,
        data: ApiResponse<ACommonBean<List<CommentEntity>>>?
    ) {
        // Page 1 starts a fresh list, so a refresh drops old rows, and later pages append to the
        // current one.
        if (mPage == 1){
            mList = ArrayList()
        }

        // Load-more is turned off by default and turned on only for a full page. For example, 20
        // rows on page 1 sets mPage to 2 and enables it, while 7 rows leaves it off. A failed or
        // empty response also leaves it off.
        mCommentSmart.setEnableLoadMore(false)
        if(isSuccess && data?.data != null){
            if(data.data!!.rows != null && !data.data!!.rows.isEmpty()){
                mList!!.addAll(data.data!!.rows)
                // a full page of 20 means more may follow
                if(data.data!!.rows.size == 20){mPage++;mCommentSmart.setEnableLoadMore(true)}
            }
        }

        mAdapter!!.setNewData(mList)
        mAdapter!!.notifyDataSetChanged()

        // Both indicators are finished regardless of which gesture started the request, so neither
        // spinner stays stuck.
        mCommentSmart.finishRefresh()
        mCommentSmart.finishLoadMore()
    }

    override fun onResponsePostComment(isSuccess: Boolean, data: ApiResponse<String>?) {
        if(isSuccess){
            // After a successful reply, the list reloads from page 1 so the new comment shows. The
            // input is cleared, but the bar stays visible.
            mPage = 1
            mPostSendEt.setText("")
            loadData()
        } else {
            // The server's message is shown when it has one, and the generic failure text
            // otherwise.
            if(data != null && !StringUtils.isEmpty(data?.msg)){
                ToastUtils.showShort(data.msg)
            } else {
                ToastUtils.showShort("评论失败")
            }
        }
    }
}
