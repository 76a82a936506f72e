/*
 * Centered popup with a close image that always dismisses and a "VIP" view whose tap runs the
 * caller's listener and then closes the dialog; setters return this so they can be chained before
 * show().
 */
package com.syvevex.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syvevex.app.R;

public class IosVipDialog extends PopupDialog {
    private ImageView mCancelV;
    private TextView mVipV;
    private Activity mActivity;
    private Dialog mDialog;
    private boolean mIsShowCancel = false;

    public IosVipDialog(@NonNull Context context) {
        super(context, R.layout.ios_popup_dialog_view_vip,
                R.style.FullScreenDialog);
        initView();
    }

    private void initView() {
        mDialog = this;
        mActivity = ((Activity) mContext);
        mWindow.setGravity(Gravity.CENTER);
        mWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mCancelV = mRootView.findViewById(R.id.mVipClose);
        mVipV = mRootView.findViewById(R.id.mVipNow);
        // The close view dismisses without any callback.
        mCancelV.setOnClickListener(v-> dismiss());
    }

    public IosVipDialog setDialogCancelable(boolean cancel) {
        setCancelable(cancel);
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    public IosVipDialog setViputton(View.OnClickListener listener) {
        mIsShowCancel = true;
        // Dismissal is inside the null check, so with a null listener a tap does nothing and the
        // dialog stays open.
        mVipV.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
                dismiss();
            }
        });
        return this;
    }

    @Override
    public void show() {
        super.show();
    }
}
