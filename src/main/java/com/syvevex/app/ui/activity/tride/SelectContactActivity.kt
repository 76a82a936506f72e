/*
 * Shows the user's chat conversations as a list so one can be picked as the recipient of a text
 * passed in through the "msg" extra. initView loads the conversations and binds them to
 * SelectCAdapter. It then hands the same list to the presenter, whose reply in
 * onResponseLoadMobile fills each entry's display name and avatar in place before the adapter is
 * refreshed. A tap sends the text to the chosen entry's name through the EMClient chat manager and
 * closes the screen. The adapter is created in initView, so initListener must run after it.
 */
package com.syvevex.app.ui.activity.tride

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientActivity
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.adapter.SelectCAdapter
import com.syvevex.app.ui.data.ChatUtils
import com.syvevex.app.ui.mvp.contract.ILoadMobileContract
import com.syvevex.app.ui.mvp.model.CommonEntity
import com.syvevex.app.ui.mvp.presenter.ILoadMobilePresenter
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.easeui.model.ChatHeadEntity
import kotlinx.android.synthetic.main.activity_select_contact.*

class SelectContactActivity : BaseMvpJkxClientActivity<ILoadMobileContract.View?, ILoadMobilePresenter?>(), ILoadMobileContract.View {

    // Conversation entries shared by the adapter, the click handler and the profile reply; the
    // reply mutates these objects rather than building a new list.
    private var mList: ArrayList<CommonEntity>? = null
    private var mAdapter: SelectCAdapter? = null
    private var msg: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_contact)
        initView()
        initListener()
    }

    private fun initView() {
        topbar.setTitle("选择联系人")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
        mList = ArrayList()
        // Replaces the empty list created on the line above with whatever the conversation loader
        // returns.
        mList = ChatUtils.loadConversationList()
        mSelectRecycle.layoutManager = LinearLayoutManager(this@SelectContactActivity)
        mAdapter = SelectCAdapter()
        mAdapter!!.setNewData(mList)
        mSelectRecycle.adapter = mAdapter
        msg = intent.getStringExtra("msg")
        // The profile request is sent with the same list the adapter shows, so the reply can be
        // matched back by entity name.
        mPresenter!!.requestMobile(mList)
    }

    private fun initListener() {
        mAdapter!!.setOnItemClickListener { _, _, position ->
            val entity = mList!![position]
            // The entity's name serves as the recipient id here, and as the mobile number matched
            // in onResponseLoadMobile.
            val message = EMMessage.createTxtSendMessage(msg, entity.name)
            EMClient.getInstance().chatManager().sendMessage(message)
            finish()
        }
    }

    override fun createPresenter(): ILoadMobilePresenter? {
        return ILoadMobilePresenter()
    }

    override fun onResponseLoadMobile(isSuccess: Boolean, data: ApiResponse<ArrayList<ChatHeadEntity>>?) {
        // With no profiles or no conversations nothing is merged, but the adapter is still
        // refreshed below.
        if (data?.data != null && data.data.size > 0 && mList != null && mList!!.size > 0) {
            for (headEntity in data.data) {
                // Every entity whose name equals a returned mobile is updated. If two profiles
                // share a mobile, the later one in the response overwrites the earlier one.
                for (entity in mList!!) {
                    if (headEntity.mobile == entity.name) {
                        entity.value = headEntity.nickname
                        entity.imgUrl = headEntity.headImage
                    }
                }
            }
        }
        mAdapter!!.setNewData(mList)
        mAdapter!!.notifyDataSetChanged()
    }
}
