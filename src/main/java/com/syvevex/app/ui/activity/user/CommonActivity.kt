/*
 * Shows a settings screen that displays the cache size and offers to clear the cache or the chat
 * history. initData reads the size through CleanDataUtils once, when the screen is created. Each
 * clear button opens a confirmation dialog and acts only on the positive button. Clearing chat
 * deletes every conversation returned by loadConversationList through the chat client's chat
 * manager.
 */
package com.syvevex.app.ui.activity.user

import android.os.Bundle

import com.syvevex.app.R
import com.syvevex.app.base.BaseJkxClientActivity
import com.syvevex.app.ui.data.CleanDataUtils
import com.syvevex.app.ui.dialog.IosPopupPhoneDialog
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import kotlinx.android.synthetic.main.activity_common.*

import android.util.Pair

//通用
class CommonActivity : BaseJkxClientActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common)
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        topbar.setTitle("通用")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
    }

    private fun initData() {
        mCommonSize.text = CleanDataUtils.getTotalCacheSize(this)
    }

    private fun initListener() {
        mCommonClear.setOnClickListener {
            IosPopupPhoneDialog(this)
                    .setTitle("提示")
                    .setMessage("是否清除缓存？")
                    .setPositiveButton("确定") {
                        CleanDataUtils.clearAllCache(this)
                        // The label is set to a fixed zero text rather than being measured again
                        // after clearing.
                        mCommonSize.text = "0.00MB"
                    }
                    .setNegativeButton("取消") { }
                    .show()
        }
        mCommonChatClear.setOnClickListener {
            IosPopupPhoneDialog(this)
                    .setTitle("提示")
                    .setMessage("是否清除聊天记录？")
                    .setPositiveButton("确定") {
                        var conversationList = loadConversationList()
                        if (null != conversationList && !conversationList.isEmpty()) {
                            for (conversation in conversationList) {
                                EMClient.getInstance().chatManager().deleteConversation(conversation.conversationId(), true)
                            }
                        }
                    }
                    .setNegativeButton("取消") { }
                    .show()
        }

    }

    /**
     * Returns only the conversations that hold at least one message, in the iteration order of the
     * chat manager's map. Each one is paired with its last message time, and then only the
     * conversations are copied out.
     */
    protected fun loadConversationList(): List<EMConversation> {
        // get all conversations
        val conversations = EMClient.getInstance().chatManager().allConversations
        val list = ArrayList<Pair<Long, EMConversation>>()
        // add the conversations to list
        synchronized(conversations) {
            for (conversation in conversations.values) {
                // Checking the message count first means lastMessage is read only when the
                // conversation has a message.
                if (conversation.allMessages.size != 0) {
                    list.add(Pair<Long, EMConversation>(conversation.lastMessage.msgTime, conversation))
                }
            }
        }
        val temp = ArrayList<EMConversation>()
        for (sortItem in list) {
            temp.add(sortItem.second)
        }
        return temp
    }
}
