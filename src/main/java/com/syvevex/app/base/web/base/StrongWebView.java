/*
 * Wraps one WebView that fills a FrameLayout. JavaScript is on, and a plain WebViewClient keeps
 * link navigation inside the view. setWebUri records the address and loads it; the title state is
 * only stored and returned.
 */
package com.syvevex.app.base.web.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.FrameLayout;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web widget of BaseWebViewActivity: a WebView that keeps the pages it opens in itself;
 * setting webUri loads that page.
 */
public class StrongWebView extends FrameLayout {
    private final WebView webView;
    private String titleState = "true";
    private String webUri;

    @SuppressLint("SetJavaScriptEnabled")
    public StrongWebView(Context context) {
        super(context);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebView getWebView() {
        return webView;
    }

    public String getTitleState() {
        return titleState;
    }

    public void setTitleState(String titleState) {
        this.titleState = titleState;
    }

    /**
     * Returns the last address given to setWebUri, not the page shown after later navigation.
     */
    public String getWebUri() {
        return webUri;
    }

    public void setWebUri(String webUri) {
        this.webUri = webUri;
        // A null address is stored but nothing is loaded, so the current page stays.
        if (webUri != null) {
            webView.loadUrl(webUri);
        }
    }
}
