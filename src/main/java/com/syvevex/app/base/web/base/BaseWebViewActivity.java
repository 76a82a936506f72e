package com.syvevex.app.base.web.base;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.syvevex.app.R;
import com.syvevex.app.base.BaseActivity;

/**
 * A screen of a top bar (R.id.topbar) over a web widget (mStrongWebView); subclasses set the
 * page through mStrongWebView.setWebUri. Back goes back in the page history when goBack() is true.
 */
public abstract class BaseWebViewActivity extends BaseActivity {
    protected StrongWebView mStrongWebView;

    /**
     * Whether the back key goes back in the page history before closing the screen.
     */
    public abstract boolean goBack();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        QMUITopBarLayout topBar = new QMUITopBarLayout(this);
        topBar.setId(R.id.topbar);
        // The top bar's back button always finishes the screen, whatever the page history.
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        root.addView(topBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mStrongWebView = new StrongWebView(this);
        // Height 0 with weight 1: the web view takes all the height left below the top bar.
        root.addView(mStrongWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        // With goBack() false, back closes the screen even when there is page history.
        if (goBack() && mStrongWebView.getWebView().canGoBack()) {
            mStrongWebView.getWebView().goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy; the WebView must not be used after this.
        mStrongWebView.getWebView().destroy();
        super.onDestroy();
    }
}
