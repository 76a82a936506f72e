/*
 * Builds the message tab: two notice rows with unread counts fetched from the server, and a list
 * of chat conversations read from the local chat client. refresh runs both loads on initData, on
 * every onResume and through the two refresh entry points, but only once the view and adapter
 * exist and the user is logged in. Peer nicknames and avatars come from ILoadMobilePresenter. They
 * are cached by mobile so each peer is asked for once, and the combined notice count is posted as
 * MsgLEvent.
 */
package com.syvevex.app.ui.fragment

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientFragment
import com.syvevex.app.constant.UserPreference
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.network.retrofit.OpenPlatApi
import com.syvevex.app.ui.data.ChatUtils
import com.syvevex.app.ui.event.MsgLEvent
import com.syvevex.app.ui.mvp.contract.ILoadMobileContract
import com.syvevex.app.ui.mvp.model.CommonEntity
import com.syvevex.app.ui.mvp.model.MsgTopBean
import com.syvevex.app.ui.mvp.presenter.ILoadMobilePresenter
import com.syvevex.app.utils.USpUtils
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.easeui.model.ChatHeadEntity
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.greenrobot.eventbus.EventBus

/**
 * @Desc: 消息. The comment and praise notices with their unread counts from the server, then the
 * chat conversations, newest first, with the peer's nickname and avatar.
 */
class MListFragment : BaseMvpJkxClientFragment<ILoadMobileContract.View, ILoadMobilePresenter>(),
    ILoadMobileContract.View {

    /**
     * The rows on screen. The list is replaced whole on each conversation load, and item clicks
     * index into it, so it must stay the list the adapter shows.
     */
    private var mList: ArrayList<CommonEntity>? = null
    private var mAdapter: MsgAdapter? = null

    /**
     * Peers already looked up, by mobile, so the periodic refresh asks the server only for new
     * ones.
     */
    private val mHeads = HashMap<String, ChatHeadEntity>()
    /**
     * Mobiles already sent to the presenter. A mobile stays here once added, so a failed or empty
     * lookup is not asked again.
     */
    private val mAsked = HashSet<String>()

    override fun getContentView(): Int {
        return R.layout.fragment_m_list
    }

    override fun initView(rootView: View?) {
        requireView().findViewById<QMUITopBarLayout>(R.id.topbar)!!.setTitle("消息")
    }

    override fun initData() {
        super.initData()
        mList = ArrayList()
        mAdapter = MsgAdapter()
        val recycle = requireView().findViewById<RecyclerView>(R.id.mMsgRecycle)!!
        recycle.layoutManager = LinearLayoutManager(mContext)
        recycle.adapter = mAdapter
        // Starts with an empty list so the adapter has data before the first load.
        mAdapter!!.setNewData(mList)
        refresh()
    }

    override fun initListener() {
        super.initListener()
        // The conversation's name, a mobile number, is passed to the chat screen as its userId.
        mAdapter!!.setOnItemClickListener { _, _, position ->
            ARouter.getInstance().build("/app/chat")
                .withString("userId", mList!![position].name)
                .navigation()
        }
        // Opening a notice list marks that kind as read: 1 comments, 2 praises.
        requireView().findViewById<View>(R.id.mMsgCommentLl)!!.setOnClickListener {
            examine(1)
            ARouter.getInstance().build("/app/commentlist").navigation()
        }
        requireView().findViewById<View>(R.id.mMsgPraiseLl)!!.setOnClickListener {
            examine(2)
            ARouter.getInstance().build("/app/pariselist").navigation()
        }
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    /**
     * After the chat history was deleted. May be called off the main thread.
     */
    fun onRefush() {
        // Posting to the main looper lets a background caller reach refresh, which touches views
        // and the adapter.
        Handler(Looper.getMainLooper()).post { refresh() }
    }

    /**
     * Every 15 s from MainActivity's interval, which runs off the main thread.
     */
    fun onRefush2() {
        Handler(Looper.getMainLooper()).post { refresh() }
    }

    private fun refresh() {
        // initData (after onResume) makes the adapter, then refreshes
        if (view == null || mAdapter == null || !USpUtils.getInstance().loginStatu()) return
        loadConversations()
        loadMsgNumber()
    }

    private fun loadConversations() {
        // Each entity's name is the conversation id, used both to look up the chat client's
        // conversation and to key the head cache.
        val list = ChatUtils.loadConversationList()
        val unknown = ArrayList<CommonEntity>()
        for (entity in list) {
            val conversation = EMClient.getInstance().chatManager().getConversation(entity.name)
            if (conversation != null) {
                val last = conversation.lastMessage
                val body = last.body
                // Only text bodies give a preview; any other message type shows empty content.
                entity.content = if (body is EMTextMessageBody) body.message else ""
                // The time shows as month-day and hour:minute.
                entity.tips = TimeUtils.millis2String(last.msgTime, "MM-dd HH:mm")
                entity.num = conversation.unreadMsgCount
            }
            val head = mHeads[entity.name]
            if (head != null) {
                entity.value = head.nickname
                entity.imgUrl = head.headImage
            } else if (mAsked.add(entity.name)) {
                unknown.add(entity)
            }
        }
        mList = list
        mAdapter!!.setNewData(mList)
        mAdapter!!.notifyDataSetChanged()
        if (unknown.isNotEmpty()) {
            // The presenter's answer arrives in onResponseLoadMobile, which fills these same
            // entries.
            mPresenter.requestMobile(unknown)
        }
    }

    private fun loadMsgNumber() {
        OpenPlatApi.getJkxTokenClientService().messageNumber()
            .compose(applySchedulers<ApiResponse<MsgTopBean>>())
            .subscribe({ value ->
                val rootView = view
                // The view may be gone by the time the response lands. The response code is
                // compared as a string with the success constant.
                if (rootView != null && value != null && value.data != null
                    && UserPreference.SERVER_CODE_SUCCESS == value.code.toString()
                ) {
                    // A missing or non-numeric count becomes 0: "5" stays 5, and "abc" or null
                    // gives 0.
                    val comment = value.data.userToCommonNumber?.toIntOrNull() ?: 0
                    val praise = value.data.userToPraiseNumber?.toIntOrNull() ?: 0
                    showNum(rootView.findViewById<TextView>(R.id.mMsgCommentNum)!!, comment)
                    showNum(rootView.findViewById<TextView>(R.id.mMsgPraiseNum)!!, praise)
                    // MainActivity adds the chat unread count to this for the tab badge.
                    EventBus.getDefault().post(MsgLEvent(comment + praise))
                }
            }, { e -> e.printStackTrace() })
    }

    /**
     * The result is ignored and errors are only printed; the list screens opened next do not wait
     * for it.
     */
    private fun examine(type: Int) {
        OpenPlatApi.getJkxTokenClientService().messageExamine(type)
            .compose(applySchedulers<ApiResponse<String>>())
            .subscribe({ }, { e -> e.printStackTrace() })
    }

    private fun showNum(view: TextView, num: Int) {
        // A count of 0 hides the badge, and any positive count shows it.
        view.text = "" + num
        view.visibility = if (num > 0) View.VISIBLE else View.GONE
    }

    override fun createPresenter(): ILoadMobilePresenter {
        return ILoadMobilePresenter()
    }

    /**
     * Each returned head is cached by mobile for later refreshes and copied into every row with
     * that mobile. isSuccess is not read; only the presence of data matters.
     */
    override fun onResponseLoadMobile(isSuccess: Boolean, data: ApiResponse<ArrayList<ChatHeadEntity>>?) {
        if (data?.data != null && mList != null) {
            for (headEntity in data.data) {
                mHeads[headEntity.mobile] = headEntity
                for (entity in mList!!) {
                    if (headEntity.mobile == entity.name) {
                        entity.value = headEntity.nickname
                        entity.imgUrl = headEntity.headImage
                    }
                }
            }
            // One redraw after all heads are applied.
            mAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * One conversation: value is the peer's name, content the last message, tips its time and
     * num the unread count.
     */
    internal class MsgAdapter : BaseQuickAdapter<CommonEntity, BaseViewHolder>(R.layout.adapter_m_list) {
        override fun convert(helper: BaseViewHolder, item: CommonEntity) {
            // The avatar URL is HOST_IMAGE followed by the stored path, and the placeholder shows
            // while it loads.
            Glide.with(context)
                .load(UserPreference.HOST_IMAGE + item.imgUrl)
                .centerCrop()
                .apply(RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                .into(helper.getView<ImageView>(R.id.mMsgHeadImg))
            helper.setText(R.id.mMsgName, item.value)
            helper.setText(R.id.mMsgContent, item.content)
            helper.setText(R.id.mMsgTime, item.tips)
            helper.setText(R.id.mMsgUnread, "" + item.num)
            // The unread badge is hidden only when the count is exactly 0.
            helper.setGone(R.id.mMsgUnread, item.num == 0)
        }
    }
}
