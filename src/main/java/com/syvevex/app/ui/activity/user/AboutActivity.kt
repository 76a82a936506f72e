/*
 * Shows an About screen with three links. The update link opens the APP_DOWNLOAD address in a VIEW
 * intent, and the rating link opens this app's store page through a market URI. The privacy link
 * routes to the in-app "/app/webview" page with the policy URL. An IAboutPresenter is created, but
 * the screen ignores its onResponseApp results.
 */
package com.syvevex.app.ui.activity.user

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.AppUtils
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientActivity
import com.syvevex.app.constant.UserPreference
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.mvp.contract.IAboutContract
import com.syvevex.app.ui.mvp.presenter.IAboutPresenter
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : BaseMvpJkxClientActivity<IAboutContract.View?, IAboutPresenter?>(),
        IAboutContract.View {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        initView()
        initListener()
    }

    override fun createPresenter(): IAboutPresenter? {
        return IAboutPresenter()
    }

    override fun onResponseApp(isSuccess: Boolean, data: ApiResponse<String>?) {}

    private fun initView() {
        topbar.setTitle("关于Gribe")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
    }

    private fun initListener() {
        mAboutUpdate.setOnClickListener {
            var intent = Intent()
            // This literal is the same action string as Intent.ACTION_VIEW, so the update link
            // resolves like the rating link.
            intent.action = "android.intent.action.VIEW"
            val contentUrl = UserPreference.APP_DOWNLOAD
            intent.data = Uri.parse(contentUrl)
            startActivity(intent)
        }
        mAboutCommon.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("market://details?id=" + AppUtils.getAppPackageName())
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
        mYsZc.setOnClickListener {
            // The webview route receives the target address through its "url" extra.
            ARouter.getInstance().build("/app/webview").withString("url", UserPreference.WEB_URL_PRIVACY_POLICY).navigation()
        }
    }
}
