/*
 * Loads the "url" extra into the base class's mStrongWebView and shows the "title" extra in the
 * top bar, falling back to the page's own title when no title was passed. An empty URL shows a
 * failure tip and returns early, leaving the web view unconfigured and unloaded. webUri is
 * assigned last, after the settings and chrome client are in place.
 */
package com.syvevex.app.ui.activity.home

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import com.blankj.utilcode.util.StringUtils
import com.syvevex.app.R
import com.syvevex.app.base.web.base.BaseWebViewActivity
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

class WebActivity : BaseWebViewActivity() {
    var mTitle: String? = null
    var url: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mStrongWebView.titleState = "false"
        url = intent!!.getStringExtra("url")
        mTitle = intent!!.getStringExtra("title")
        findViewById<QMUITopBarLayout>(R.id.topbar).setTitle(mTitle)
        // StringUtils.isEmpty is true for both null and "", so a missing extra also takes this
        // branch.
        if (StringUtils.isEmpty(url)) {
            QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                .setTipWord("url地址为空").create().show()
            return
        }
        Log.e("TAG>>>打开地址》》", "$url==")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP content, as the platform
            // decides.
            mStrongWebView.webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies are enabled for this WebView only, through the shared
            // CookieManager.
            CookieManager.getInstance().setAcceptThirdPartyCookies(mStrongWebView.webView, true)
        }
        //自适应屏幕
        mStrongWebView.webView.settings.useWideViewPort = true
        //保存表单数据
        mStrongWebView.webView.settings.setSaveFormData(true)
        mStrongWebView.webView.settings.setAllowFileAccess(false)
        mStrongWebView.webView.settings.setAllowFileAccessFromFileURLs(false)
        mStrongWebView.webView.settings.setAllowUniversalAccessFromFileURLs(false)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mStrongWebView.webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        mStrongWebView.webView.setWebChromeClient(object : WebChromeClient() {

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // The page title is used only when the title extra was null or empty, so a passed
                // title is never overwritten.
                if (StringUtils.isEmpty(mTitle)) {
                    findViewById<QMUITopBarLayout>(R.id.topbar).setTitle(title)
                }
            }
        })

        mStrongWebView.webUri = url
    }

    override fun goBack(): Boolean {
        return false
    }
}
