/*
 * Sets up a centred alert on top of PopupDialog. The constructor looks up all views in the
 * inflated layout, the chained setters fill and reveal them, and show() reveals the cancel side
 * last. The setters use the views found by initView, so they work only after the constructor. The
 * title, message and body can be set in any order and more than once, and the last call wins.
 */
package com.syvevex.app.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.syvevex.app.R;

/**
 * Centered iOS-style alert: title, message or a custom centre view, and one or two buttons.
 * Each button is shown once it is set, and runs its listener and then dismisses.
 */
public class IosPopupPhoneDialog extends PopupDialog {
    private TextView mTvTitle;
    private TextView mTvMsg;
    private FrameLayout mFlCenter;
    private TextView mTvCancel;
    private View mVLine;
    private TextView mTvSure;

    /**
     * The cancel button and its divider are shown in show() only after setNegativeButton.
     */
    private boolean mIsShowCancel = false;

    public IosPopupPhoneDialog(@NonNull Context context) {
        super(context, R.layout.ios_popup_dialog_view_phone, R.style.FullScreenDialog);
        initView();
    }

    private void initView() {
        // The window is full width and content height, centred on screen.
        mWindow.setGravity(Gravity.CENTER);
        mWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mTvTitle = mRootView.findViewById(R.id.mPhoneTitle);
        mTvMsg = mRootView.findViewById(R.id.mPhoneMsg);
        mFlCenter = mRootView.findViewById(R.id.mPhoneCenter);
        mTvCancel = mRootView.findViewById(R.id.mPhoneCancel);
        mVLine = mRootView.findViewById(R.id.mPhoneLine);
        mTvSure = mRootView.findViewById(R.id.mPhoneSure);
    }

    public IosPopupPhoneDialog setTitle(String title) {
        mTvTitle.setText(title);
        mTvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public IosPopupPhoneDialog setMessage(String msg) {
        mTvMsg.setText(msg);
        mTvMsg.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Inflates the layout into the body at once, so its views can be found before show().
     */
    public IosPopupPhoneDialog setCenterView(@LayoutRes int layoutId) {
        // Clearing first means a second call replaces the body rather than stacking two layouts.
        mFlCenter.removeAllViews();
        LayoutInflater.from(mContext).inflate(layoutId, mFlCenter, true);
        mFlCenter.setVisibility(View.VISIBLE);
        return this;
    }

    public IosPopupPhoneDialog setDialogCancelable(boolean cancelable) {
        // One flag drives both the back key and a touch outside the window.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public IosPopupPhoneDialog setPositiveButton(String text, View.OnClickListener listener) {
        mTvSure.setText(text);
        mTvSure.setVisibility(View.VISIBLE);
        // A null listener still dismisses the dialog.
        mTvSure.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dismiss();
        });
        return this;
    }

    public IosPopupPhoneDialog setNegativeButton(String text, View.OnClickListener listener) {
        // Only the flag is set here; visibility waits for show(), and setLayout only ever makes
        // the button and divider visible.
        mIsShowCancel = true;
        mTvCancel.setText(text);
        mTvCancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dismiss();
        });
        return this;
    }

    @Override
    public void show() {
        // setLayout runs before super.show() so the dialog opens with the cancel button and
        // divider already in place.
        setLayout();
        super.show();
    }

    private void setLayout() {
        if (mIsShowCancel) {
            mTvCancel.setVisibility(View.VISIBLE);
            mVLine.setVisibility(View.VISIBLE);
        }
    }
}
