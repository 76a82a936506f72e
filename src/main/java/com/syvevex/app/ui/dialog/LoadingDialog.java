package com.syvevex.app.ui.dialog;

import com.syvevex.app.base.BaseActivity;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * One loading indicator for the whole app. show() keeps the one already up for the same
 * activity; close() takes it down.
 */
public class LoadingDialog {
    private static LoadingDialog instance;
    private QMUITipDialog mDialog;
    private BaseActivity mActivity;

    private LoadingDialog() {
    }

    public static synchronized LoadingDialog getInstance() {
        if (instance == null) {
            instance = new LoadingDialog();
        }
        return instance;
    }

    /**
     * A second show() for the same activity while showing is a no-op. A different activity closes
     * the old indicator first, so at most one is up.
     */
    public void show(BaseActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (mDialog != null && mActivity == activity && mDialog.isShowing()) {
            return;
        }
        // Clears the previous dialog and activity even if its dismiss threw.
        close();
        mActivity = activity;
        mDialog = new QMUITipDialog.Builder(activity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("加载中")
                .create();
        mDialog.show();
    }

    public void close() {
        if (mDialog != null) {
            // The activity may already be gone, and dismissing then throws.
            try {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reset unconditionally, so the next show() always builds a new dialog.
        mDialog = null;
        mActivity = null;
    }
}
