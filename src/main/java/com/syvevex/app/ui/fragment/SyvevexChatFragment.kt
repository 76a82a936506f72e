/*
 * Runs a one-to-one chat screen over the Hyphenate chat client. loadMessages reads the
 * conversation from the client into ChatAdapter. It runs on setup, on resume, after each send, and
 * whenever a message from the peer arrives while the screen is resumed. The peer's nickname and
 * avatar are fetched once through ILoadMobilePresenter and applied to the top bar and the adapter
 * when the answer comes.
 */
package com.syvevex.app.ui.fragment

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientFragment
import com.syvevex.app.constant.UserPreference
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.mvp.contract.ILoadMobileContract
import com.syvevex.app.ui.mvp.model.CommonEntity
import com.syvevex.app.ui.mvp.presenter.ILoadMobilePresenter
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.easeui.model.ChatHeadEntity
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * One-to-one chat with the user in the "userId" argument (a mobile number): the messages of the
 * conversation, an input and a send button. "userHeadImg" is the own avatar URL; the peer's
 * nickname and avatar are looked up on the server.
 */
class SyvevexChatFragment : BaseMvpJkxClientFragment<ILoadMobileContract.View, ILoadMobilePresenter>(),
    ILoadMobileContract.View {

    /**
     * Set in initView from the arguments, before initData and the listeners use it. When it is
     * null or empty, loading, the peer lookup and sending all stop.
     */
    private var userId: String? = null
    /**
     * Rebuilt as a new list on each load.
     */
    private var mList: ArrayList<EMMessage> = ArrayList()
    private var mAdapter: ChatAdapter? = null

    /**
     * Messages may arrive off the main thread; only those from this peer reload the list.
     */
    private val mMessageListener = object : EMMessageListener {
        override fun onMessageReceived(messages: MutableList<EMMessage>?) {
            // Messages from other users do not trigger a reload here.
            if (messages != null && messages.any { it.from == userId }) {
                // The reload is posted to the UI thread because the callback may run on another
                // thread; with no activity attached, nothing happens.
                activity?.runOnUiThread { loadMessages() }
            }
        }
    }

    override fun getContentView(): Int {
        return R.layout.fragment_syvevex_chat
    }

    override fun initView(rootView: View?) {
        userId = arguments?.getString("userId")
        val topbar = requireView().findViewById<QMUITopBarLayout>(R.id.topbar)!!
        // The mobile number serves as the title until a nickname arrives.
        topbar.setTitle(userId)
        topbar.addLeftBackImageButton().setOnClickListener { activity?.finish() }
    }

    override fun initData() {
        super.initData()
        mAdapter = ChatAdapter()
        // The own avatar URL is used as given, while the peer's gets HOST_IMAGE prepended.
        mAdapter!!.myHead = arguments?.getString("userHeadImg")
        val recycle = requireView().findViewById<RecyclerView>(R.id.mChatRecycle)!!
        recycle.layoutManager = LinearLayoutManager(mContext)
        recycle.adapter = mAdapter
        loadMessages()
        if (!StringUtils.isEmpty(userId)) {
            val entity = CommonEntity()
            entity.name = userId
            val list = ArrayList<CommonEntity>()
            list.add(entity)
            // A one-entry list reuses the same presenter call that the message list uses for many
            // peers.
            mPresenter.requestMobile(list)
        }
    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<TextView>(R.id.mChatSend)!!.setOnClickListener {
            val et = requireView().findViewById<EditText>(R.id.mChatEt)!!
            val msg = et.text.toString()
            // Empty input shows a toast and sends nothing.
            if (StringUtils.isEmpty(msg)) {
                ToastUtils.showShort("请输入发送的信息")
                return@setOnClickListener
            }
            if (StringUtils.isEmpty(userId)) return@setOnClickListener
            val message = EMMessage.createTxtSendMessage(msg, userId)
            // The list is reloaded right after the message is handed to the client, without
            // waiting for a send result.
            EMClient.getInstance().chatManager().sendMessage(message)
            et.setText("")
            loadMessages()
        }
    }

    override fun onResume() {
        super.onResume()
        // Listening only between onResume and onPause stops a background screen from reloading.
        // The reload here picks up messages that came in while the screen was paused.
        EMClient.getInstance().chatManager().addMessageListener(mMessageListener)
        loadMessages()
    }

    override fun onPause() {
        super.onPause()
        EMClient.getInstance().chatManager().removeMessageListener(mMessageListener)
    }

    /**
     * Shows every message of the conversation, marks them read and scrolls to the newest.
     */
    private fun loadMessages() {
        val rootView = view
        // Calls from the listener or from a send can come before the view or adapter exists, or
        // after the view is gone.
        if (rootView == null || mAdapter == null || StringUtils.isEmpty(userId)) return
        val conversation = EMClient.getInstance().chatManager().getConversation(userId)
        mList = ArrayList()
        if (conversation != null) {
            mList.addAll(conversation.allMessages)
            // Showing the conversation marks it read, so the unread count on the message list
            // drops after this screen is opened.
            conversation.markAllMessagesAsRead()
        }
        mAdapter!!.setNewData(mList)
        mAdapter!!.notifyDataSetChanged()
        if (mList.size > 0) {
            // Scrolls to the last index, which holds the newest message.
            rootView.findViewById<RecyclerView>(R.id.mChatRecycle)!!.scrollToPosition(mList.size - 1)
        }
    }

    override fun createPresenter(): ILoadMobilePresenter {
        return ILoadMobilePresenter()
    }

    override fun onResponseLoadMobile(isSuccess: Boolean, data: ApiResponse<ArrayList<ChatHeadEntity>>?) {
        val rootView = view
        // isSuccess is not read; only returned data counts.
        if (rootView == null || data?.data == null) return
        for (headEntity in data.data) {
            if (headEntity.mobile == userId) {
                // An empty nickname leaves the mobile number as the title.
                if (!StringUtils.isEmpty(headEntity.nickname)) {
                    rootView.findViewById<QMUITopBarLayout>(R.id.topbar)!!.setTitle(headEntity.nickname)
                }
                mAdapter!!.peerHead = UserPreference.HOST_IMAGE + headEntity.headImage
                mAdapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Sent messages on the right with the own avatar, received ones on the left with the peer's.
     */
    internal class ChatAdapter : BaseQuickAdapter<EMMessage, BaseViewHolder>(R.layout.adapter_syvevex_chat) {
        /**
         * Read on each bind, so after a change, notifyDataSetChanged redraws every row with the
         * new avatar.
         */
        var myHead: String? = null
        var peerHead: String? = null

        override fun convert(helper: BaseViewHolder, item: EMMessage) {
            val body = item.body
            // Non-text messages show empty text.
            val text = if (body is EMTextMessageBody) body.message else ""
            helper.setText(R.id.mChatTime, TimeUtils.millis2String(item.msgTime, "MM-dd HH:mm"))
            val send = item.direct() == EMMessage.Direct.SEND
            // Each row shows exactly one side: sent messages use the right layout and received
            // ones the left.
            helper.setGone(R.id.mChatRightLl, !send)
            helper.setGone(R.id.mChatLeftLl, send)
            if (send) {
                helper.setText(R.id.mChatRightTv, text)
                loadHead(myHead, helper.getView(R.id.mChatRightHead))
            } else {
                helper.setText(R.id.mChatLeftTv, text)
                loadHead(peerHead, helper.getView(R.id.mChatLeftHead))
            }
        }

        private fun loadHead(url: String?, view: ImageView) {
            Glide.with(context)
                .load(url)
                .centerCrop()
                .apply(RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                .into(view)
        }
    }
}
