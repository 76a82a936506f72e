/*
 * Shows the user's blacklist as a paged list and lets entries be removed by swiping left. onCreate
 * sets up the list, attaches the swipe and refresh listeners, then asks the presenter for page 1.
 * onResponseBlack appends each returned page to mList and hands the list to BlackAdapter. A
 * confirmed delete stores the row position and mobile in fields before calling requestBlackDel,
 * and onResponseBlackDel reads those same fields back to drop the row locally and from the chat
 * client's blacklist.
 */
package com.syvevex.app.ui.activity.user

import android.annotation.SuppressLint
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientActivity
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.adapter.BlackAdapter
import com.syvevex.app.ui.dialog.IosPopupPhoneDialog
import com.syvevex.app.ui.mvp.contract.IBlackListContract
import com.syvevex.app.ui.mvp.model.ACommonBean
import com.syvevex.app.ui.mvp.model.BlackEntity
import com.syvevex.app.ui.mvp.presenter.IBlackListPresenter
import com.hyphenate.chat.EMClient
import com.qmuiteam.qmui.recyclerView.QMUIRVItemSwipeAction
import com.qmuiteam.qmui.recyclerView.QMUISwipeAction
import kotlinx.android.synthetic.main.activity_blacklist.*

//黑名单
class BlacklistActivity : BaseMvpJkxClientActivity<IBlackListContract.View, IBlackListPresenter>(), IBlackListContract.View {
    // Next page to request: starts at 1, is reset to 1 by pull-to-refresh, and is incremented only
    // when a full page of 20 rows arrives.
    private var mPage = 1
    // Rows currently shown; its indexes must match the adapter's positions, because a delete
    // removes the same index from both.
    private var mList: ArrayList<BlackEntity>? = null
    private var mAdapter: BlackAdapter? = null
    // Set when a delete is confirmed and read in onResponseBlackDel to know which row to remove.
    private var mPosition: Int = 0
    private var mobile: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blacklist)
        initView()
        initListener()
        loadData()
    }

    private fun initView() {
        topbar.setTitle("我的黑名单")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
        mList = ArrayList()
        mBlackRecycle.layoutManager = LinearLayoutManager(this)
        mAdapter = BlackAdapter(this, R.layout.adapter_black_lst)
        mBlackRecycle.adapter = mAdapter
    }

    @SuppressLint("RestrictedApi")
    private fun initListener() {
        // A finished swipe and a tap on the revealed action both open the same confirmation, and
        // nothing is sent to the presenter until the positive button is pressed.
        QMUIRVItemSwipeAction(true/*超过最大距离之后，如果松手是否立即触发到action的点击事件*/, object : QMUIRVItemSwipeAction.Callback() {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                IosPopupPhoneDialog(baseActivity)
                        .setTitle("提示")
                        .setMessage("是否删除?")
                        .setNegativeButton("取消") { }
                        .setPositiveButton("确定") {
                            // The position is read at confirmation time and is used both to pick
                            // the entity here and to remove the row after the server answers.
                            mPosition = viewHolder.adapterPosition
                            val entity = mList!![viewHolder.adapterPosition]
                            mobile=entity.mobile
                            mPresenter.requestBlackDel(entity.id)
                        }
                        .show()
            }

            override fun getSwipeDirection(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder):Int
            {
                // 该 item 是否在支持滑动
                // 返回 QMUIRVItemSwipeAction.SWIPE_LEFT 表示只支持左滑
                return QMUIRVItemSwipeAction.SWIPE_LEFT
            }


            override fun onClickAction(swipeAction: QMUIRVItemSwipeAction, selected: RecyclerView.ViewHolder, action: QMUISwipeAction) {
                super.onClickAction(swipeAction, selected, action)
                // Only the adapter's mAction1 leads to a delete; any other action just closes the
                // swiped row.
                if(mAdapter!!.mAction1==action){
                    IosPopupPhoneDialog(baseActivity)
                            .setTitle("提示")
                            .setMessage("是否删除?")
                            .setNegativeButton("取消") { }
                            .setPositiveButton("确定") {
                                mPosition = selected.adapterPosition
                                val entity = mList!![selected.adapterPosition]
                                mobile=entity.mobile
                                mPresenter.requestBlackDel(entity.id)
                            }
                            .show()
                }else{
                    swipeAction.clear()
                }

            }
        })

                .attachToRecyclerView(mBlackRecycle)

        mBlackSmart.setEnableRefresh(true)
        // Resetting to page 1 makes onResponseBlack replace the list instead of appending to it.
        mBlackSmart.setOnRefreshListener {
            mPage = 1
            loadData()
        }
        // Load-more reuses the current mPage, which the last full page has already advanced.
        mBlackSmart.setOnLoadMoreListener { loadData() }

    }

    private fun loadData() {
        mPresenter.requestBlack(mPage)
    }

    // Load-more is switched off first and switched back on only for exactly 20 rows. For example,
    // 20 rows move mPage from 1 to 2 and allow loading more, while 7 rows are appended and leave
    // it off. On failure or null data, nothing is added, and a page-1 response leaves an empty
    // list.
    override fun onResponseBlack(isSuccess: Boolean, data: ApiResponse<ACommonBean<ArrayList<BlackEntity>>>?) {
        if (mPage == 1)
            mList = ArrayList()
        mBlackSmart.setEnableLoadMore(false)
        if (isSuccess) {
            if (data?.data != null) {
                if (data.data!!.rows != null) {
                    if (data.data!!.rows.isNotEmpty()) {
                        mList!!.addAll(data.data!!.rows)
                        if (data.data!!.rows.size == 20) {
                            mPage++
                            mBlackSmart.setEnableLoadMore(true)
                        }
                    }
                }
            }
        }
        // Runs on every outcome, so the adapter is refreshed and both the refresh and load-more
        // indicators are stopped, whichever of them started the request.
        mAdapter!!.setData(mList)
        mBlackSmart.finishRefresh()
        mBlackSmart.finishLoadMore()
    }

    override fun onResponseBlackDel(isSuccess: Boolean, data: ApiResponse<String>?) {
        if(isSuccess){
            // The stored mobile is used as the chat user id. The row is then removed from mList
            // and the adapter at the same index so the two stay aligned.
            EMClient.getInstance().contactManager().removeUserFromBlackList(mobile)
            mList!!.removeAt(mPosition)
            mAdapter!!.remove(mPosition)
            ToastUtils.showShort("删除成功")
        }else{
            // A non-empty server message is shown if there is one; otherwise a generic failure
            // text is shown.
            if (data != null && !StringUtils.isEmpty(data.msg)) {
                ToastUtils.showShort(data.msg)
            } else {
                ToastUtils.showShort("删除失败")
            }
        }
    }

    override fun createPresenter(): IBlackListPresenter {
        return IBlackListPresenter()
    }
}
