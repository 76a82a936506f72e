/*
 * Shows the system settings menu. Each row opens its own screen, and the blacklist row is reached
 * through an ARouter path. Logout first asks for confirmation in a dialog. Once confirmed, it
 * clears the stored preferences, marks the user as logged out, closes every activity and opens the
 * login screen. It then writes the old phone number back as the user id.
 */
package com.syvevex.app.ui.activity.user

import android.content.Intent
import android.os.Bundle

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.syvevex.app.R
import com.syvevex.app.base.BaseJkxClientActivity
import com.syvevex.app.ui.activity.login.LoginRealActivity
import com.syvevex.app.ui.dialog.IosPopupPhoneDialog
import com.syvevex.app.utils.USpUtils
import kotlinx.android.synthetic.main.activity_sys_setting.*

class SysSettingActivity : BaseJkxClientActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sys_setting)
        initView()
        initListener()
    }

    private fun initView() {
        topbar.setTitle("系统设置")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
    }

    private fun initListener() {
        mSysSetAccount.setOnClickListener {
            var intent = Intent(this, AccountActivity::class.java)
            startActivity(intent)
        }
        mSysSetRemind.setOnClickListener {
            var intent = Intent(this, RemindSettingActivity::class.java)
            startActivity(intent)
        }
        mSysSetCommon.setOnClickListener {
            var intent = Intent(this, CommonActivity::class.java)
            startActivity(intent)
        }
        mSysSetAbout.setOnClickListener {
            var intent = Intent(this, AboutActivity::class.java)
           startActivity(intent)
        }
        mSysSetBlackList.setOnClickListener {
            // The path must match a route registered with ARouter, or navigation finds no target.
            ARouter.getInstance().build("/app/black").navigation()
        }
        mLoginOut.setOnClickListener {
            IosPopupPhoneDialog(this).setTitle("提示").setMessage("是否退出登录?")
                .setNegativeButton("取消") {
                }.setPositiveButton("确定") {
                    try {
                        // The phone is read first because the clears below wipe the stored user
                        // info.
                        var phone = USpUtils.getInstance().userInfo.mobile
                        val sp =
                            SPUtils.getInstance(USpUtils::class.java.simpleName)
                        // This clears the store named after USpUtils' simple class name, then the
                        // default store.
                        sp.clear()
                        SPUtils.getInstance().clear()
                        USpUtils.getInstance().setLogin(false)
                        USpUtils.getInstance().userInfo = null
                        // Closes all open activities, this one included, before the login screen
                        // starts.
                        ActivityUtils.finishAllActivities()
                        // These flags are written after the clears so they remain stored.
                        USpUtils.getInstance().setFirstApp(false)
                        val loginIntent = Intent(this, LoginRealActivity::class.java)
                        startActivity(loginIntent)
                        // The saved phone is written as the user id after logout.
                        USpUtils.getInstance().setUserId(phone)
                    } catch (e: Exception) {
                        // Any failure in the sequence is only printed, which can leave logout
                        // partly done.
                        e.printStackTrace()
                    }
                }.show()
        }
    }

}
