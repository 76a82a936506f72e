/*
 * Lets the user switch four message-reminder options, each stored as a boolean in SPUtils under
 * its own key and defaulting to true. Every switch change writes its key and then calls initHx,
 * which is also called once during setup. initHx registers an EaseUI settings provider that reads
 * the stored flags whenever EaseUI asks, so the latest stored values apply.
 */
package com.syvevex.app.ui.activity.user

import android.os.Bundle

import com.blankj.utilcode.util.SPUtils
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientActivity
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.mvp.contract.IRemindContract
import com.syvevex.app.ui.mvp.presenter.IRemindPresenter
import com.hyphenate.chat.EMMessage
import com.hyphenate.easeui.EaseUI
import com.suke.widget.SwitchButton
import kotlinx.android.synthetic.main.activity_remind_setting.*

/**
 * 提醒设置
 */
class RemindSettingActivity : BaseMvpJkxClientActivity<IRemindContract.View, IRemindPresenter>(),
    IRemindContract.View {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_remind_setting)
        initView()
    }

    override fun createPresenter(): IRemindPresenter {
        return IRemindPresenter()
    }

    /**
     * 初始化信息
     */
    private fun initView() {
        topbar.setTitle("提醒设置")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
        // Switch states are loaded from storage before any listener is attached, so setting them
        // here writes nothing back.
        mRemindPrivateMsg.isChecked = SPUtils.getInstance().getBoolean("MSG_PRIVATE_NOTION", true)
        mRemindTzMsg.isChecked = SPUtils.getInstance().getBoolean("MSG_TRIBE_NOTION", true)
        mRemindSendMsg.isChecked = SPUtils.getInstance().getBoolean("MSG_JIGUANG_NOTION", true)
        mRemindVirsg.isChecked = SPUtils.getInstance().getBoolean("MSG_VITE_NOTION", true)
        // Each listener stores only its own key: MSG_PRIVATE_NOTION, MSG_TRIBE_NOTION,
        // MSG_JIGUANG_NOTION or MSG_VITE_NOTION.
        mRemindPrivateMsg.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(view: SwitchButton?, isChecked: Boolean) {
                SPUtils.getInstance().put("MSG_PRIVATE_NOTION", isChecked)
                initHx()
            }

        })
        mRemindTzMsg.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(view: SwitchButton?, isChecked: Boolean) {
                SPUtils.getInstance().put("MSG_TRIBE_NOTION", isChecked)
                initHx()
            }

        })
        mRemindSendMsg.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(view: SwitchButton?, isChecked: Boolean) {
                SPUtils.getInstance().put("MSG_JIGUANG_NOTION", isChecked)
                initHx()
            }
        })
        mRemindVirsg.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(view: SwitchButton?, isChecked: Boolean) {
                SPUtils.getInstance().put("MSG_VITE_NOTION", isChecked)
                initHx()
            }
        })
        // Registers the provider even if no switch is ever touched.
        initHx()
    }

    /**
     * 设置提醒功能
     *
     * @param isSuccess yes:成功
     * @param data       数据
     */
    override fun onResponseRemind(isSuccess: Boolean, data: ApiResponse<String>?) {
        TODO("Not yet implemented")
    }

    // Sets a new provider on the EaseUI instance, in place of any set before. The provider reads
    // SPUtils on each query, not when it is created, so it follows later toggles.
    private fun initHx() {
        EaseUI.getInstance().setSettingsProvider(object : EaseUI.EaseSettingsProvider {
            // Notification permission, speaker and sound all follow MSG_PRIVATE_NOTION, with a
            // default of true.
            override fun isMsgNotifyAllowed(message: EMMessage?): Boolean {
                return SPUtils.getInstance().getBoolean("MSG_PRIVATE_NOTION", true)
            }

            override fun isSpeakerOpened(): Boolean {
                return SPUtils.getInstance().getBoolean("MSG_PRIVATE_NOTION", true)
            }

            // Only vibration follows MSG_VITE_NOTION.
            override fun isMsgVibrateAllowed(message: EMMessage?): Boolean {
                return SPUtils.getInstance().getBoolean("MSG_VITE_NOTION", true)
            }

            override fun isMsgSoundAllowed(message: EMMessage?): Boolean {
                return SPUtils.getInstance().getBoolean("MSG_PRIVATE_NOTION", true)
            }

        })
    }
}
