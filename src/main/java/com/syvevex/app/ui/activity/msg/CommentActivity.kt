/*
 * Shows a paged list of comment messages with pull-to-refresh, load-more and an inline reply box.
 * mPage is shared state: refresh and a successful post reset it to 1, and onResponseCommentList
 * advances it only after a full page of 20 rows. Tapping an item opens the post detail route.
 * Tapping its mCommentMsgTv child stores that entry's id and postBarId and shows the reply bar.
 * The send button posts the typed text to that stored target through requestPostComment, and a
 * successful post reloads page 1.
 */
package com.syvevex.app.ui.activity.msg

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientActivity
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.adapter.CommentMsgAdadpter
import com.syvevex.app.ui.mvp.contract.ICommentContract
import com.syvevex.app.ui.mvp.model.ACommonBean
import com.syvevex.app.ui.mvp.model.CommentEntity
import com.syvevex.app.ui.mvp.presenter.ICommentPresenter
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class CommentActivity : BaseMvpJkxClientActivity<ICommentContract.View, ICommentPresenter>(), ICommentContract.View {
    /**
     * The page that the next loadData call requests.
     */
    private var mPage = 1
    /**
     * Replaced with a new list whenever a page-1 response arrives. The click handlers index into
     * it by adapter position, so it has to stay the same list the adapter was last given.
     */
    private var mList: ArrayList<CommentEntity>? = null
    private var mAdapter: CommentMsgAdadpter? = null
    /**
     * mPid and postBarId come from the last entry whose reply child was tapped. Both are null
     * until then and are passed unchanged to requestPostComment.
     */
    private var mPid: Int? = null
    private var postBarId: Int? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parise)
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        findViewById<QMUITopBarLayout>(R.id.topbar).setTitle("评论")
        findViewById<QMUITopBarLayout>(R.id.topbar).addLeftBackImageButton().setOnClickListener { finish() }
    }

    private fun initData() {
        mList = ArrayList()
        findViewById<RecyclerView>(R.id.mPraiseRecycle).layoutManager = LinearLayoutManager(this)
        mAdapter = CommentMsgAdadpter()
        mAdapter!!.setNewData(mList)
        findViewById<RecyclerView>(R.id.mPraiseRecycle).adapter = mAdapter
        mPage = 1
        loadData()
    }

    private fun initListener() {
        findViewById<SmartRefreshLayout>(R.id.mPraiseSmart)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Refresh restarts at page 1, but the old rows are dropped only when the
                    // response arrives.
                    mPage = 1
                    loadData()
                }
            }
                //刷新
            )
        findViewById<SmartRefreshLayout>(R.id.mPraiseSmart)
            .setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Load-more requests mPage as it stands, because onResponseCommentList has
                    // already moved it to the next page.
                    loadData()
                }
            }
            )
        // Before opening the post, the reply bar is hidden and the keyboard closed, so neither is
        // still showing when the user comes back.
        mAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val entity = mList!![position]
                ARouter.getInstance().build("/app/postinfo").withInt("postBarId", entity.postBarId).navigation()
                findViewById<LinearLayout>(R.id.mCommentLl).visibility = View.GONE
                KeyboardUtils.hideSoftInput(this@CommentActivity)
            }
        })
        // The child listener below fires only for child view ids registered here.
        mAdapter!!.addChildClickViewIds(R.id.mCommentMsgTv)
        mAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val entity = mList!![position]
            when (view.id) {
                R.id.mCommentMsgTv -> {
                    // Clearing the input each time a reply is opened keeps text typed for an
                    // earlier target from being sent to the new one.
                    findViewById<EditText>(R.id.mPostSendEt).setText("")
                    mPid = entity.id
                    postBarId = entity.postBarId
                    findViewById<LinearLayout>(R.id.mCommentLl).visibility = View.VISIBLE
                    // The EditText is made focusable before requestFocus so that it can take focus
                    // and receive the soft keyboard.
                    findViewById<EditText>(R.id.mPostSendEt).isFocusable = true
                    findViewById<EditText>(R.id.mPostSendEt).isFocusableInTouchMode = true
                    findViewById<EditText>(R.id.mPostSendEt).requestFocus()
                    KeyboardUtils.showSoftInput(this@CommentActivity)
                }
            }
        }
        //发送评论
        findViewById<ImageView>(R.id.mPostSend).setOnClickListener {
            val content = findViewById<EditText>(R.id.mPostSendEt).text.toString()
            if (StringUtils.isEmpty(content)) {
                ToastUtils.showShort("请输入发送的信息")
                return@setOnClickListener
            }
            mPresenter.requestPostComment(postBarId, mPid, content)
        }
    }

    private fun loadData() {
        mPresenter.requestCommentList(mPage)
    }

    override fun createPresenter(): ICommentPresenter? {
        return ICommentPresenter()
    }

    override fun onResponseCommentList(isSuccess: Boolean, data: ApiResponse<ACommonBean<ArrayList<CommentEntity>>>?) {
        // A page-1 response always starts a fresh list, even on failure, so a failed refresh
        // leaves the list empty.
        if (mPage == 1) {
            mList = ArrayList()
        }
        // Load-more stays off unless a page returns exactly 20 rows. For example, 20 rows on page
        // 1 set mPage to 2 and turn load-more on. 13 rows leave mPage unchanged and load-more off,
        // and a failure also leaves it off.
        findViewById<SmartRefreshLayout>(R.id.mPraiseSmart).setEnableLoadMore(false)
        if (isSuccess && data?.data != null) {
            if(data.data.rows!=null){
                if  (!data.data.rows.isEmpty()){
                    data.data.rows.apply { mList!!.addAll(this) }
                    if(data.data.rows.size == 20) {
                        mPage++
                        findViewById<SmartRefreshLayout>(R.id.mPraiseSmart).setEnableLoadMore(true)
                    }
                }
            }
        }
        // The adapter is handed the current list each time, and both the refresh and load-more
        // indicators are finished whichever one started the request.
        mAdapter!!.setNewData(mList)
        mAdapter!!.notifyDataSetChanged()
        findViewById<SmartRefreshLayout>(R.id.mPraiseSmart).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.mPraiseSmart).finishLoadMore()

    }

    override fun onResponsePostComment(isSuccess: Boolean, data: ApiResponse<String>?) {
        if(isSuccess){
            // After a successful post the reply bar stays visible and mPid and postBarId are kept,
            // so another send goes to the same target.
            mPage = 1
            findViewById<EditText>(R.id.mPostSendEt).setText("")
            loadData()
        }else{
            // On failure the server's msg is shown if present; otherwise a default failure toast
            // is shown.
            if(data!=null && !StringUtils.isEmpty(data.msg)){
                ToastUtils.showShort(data.msg)
            }else{
                ToastUtils.showShort("评论失败")
            }
        }
    }


}
