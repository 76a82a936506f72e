/*
 * Builds a centered, full-width alert with an image, a title, a tip line and one or two buttons,
 * all found in the inflated root view. Either setImgButton overload fills the image and every text
 * in one call. The seven-argument form wires a cancel button and a confirm button. The
 * five-argument form hides the cancel button and its divider, so only confirm remains. Each button
 * runs its listener, when one is given, and then dismisses the dialog.
 */
package com.syvevex.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvevex.app.R;

public class IosImgDialog extends PopupDialog {
    private Dialog mDialog;
    private Activity mActivity;

    private ImageView mTopImg;

    private TextView mTvTitle;
    private TextView mTvTips;
    private TextView mTvCancle;
    private View mVLine;
    private TextView mTvSure;


    private void setLayout(){

    }

    private boolean mIsShowCancel = false;

    public IosImgDialog(Context context) {
        super(context, R.layout.ios_popup_dialog_view_img_alertdialog, R.style.FullScreenDialog);
        initView();
    }

    private void initView() {
        mDialog = this;
        // The cast throws ClassCastException unless mContext is an Activity.
        mActivity = (Activity) mContext;


        // Centered gravity with match-parent width and wrap-content height places the alert in the
        // middle of the screen at full width.
        mWindow.setGravity(Gravity.CENTER);
        mWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        mTopImg = mRootView.findViewById(R.id.mDImg);
        mTvTitle = mRootView.findViewById(R.id.mDTitle);
        mTvTips = mRootView.findViewById(R.id.mDTips);
        mTvCancle = mRootView.findViewById(R.id.mDCancle);
        mTvSure = mRootView.findViewById(R.id.mDSure);

        mVLine = mRootView.findViewById(R.id.mDline);

    }


    public IosImgDialog setDialogTitle(String title) {
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
        return this;
    }

    /**
     * One flag governs both the back key and touches outside the window.
     */
    public IosImgDialog setDialogCancelable(boolean cancelable) {
        this.setCancelable(cancelable);
        this.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    /**
     * img is a drawable resource id applied as the top view's background. Cancel runs listener and
     * confirm runs mSureListener, and each then dismisses, so neither listener can keep the dialog
     * open.
     */
    public IosImgDialog setImgButton(int img,String title,String tips,String btCancle, View.OnClickListener listener,String btSure,View.OnClickListener mSureListener){
        mIsShowCancel = true;
        mTopImg.setBackgroundResource(img);
        mTvTips.setText(tips);
        mTvTitle.setText(title);
        mTvSure.setText(btSure);
        mTvCancle.setText(btCancle);
        mTvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
                dismiss();
            }
        });
        mTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 if (mSureListener != null) {
                     mSureListener.onClick(view);
                 }
                 dismiss();
            }
        });
        return this;
    }

    /**
     * Hides the cancel text and the divider line so the single confirm button stands alone; title
     * and tips are overwritten, replacing any value set earlier through setDialogTitle.
     */
    public IosImgDialog setImgButton(int img,String title,String tips,String btSure, View.OnClickListener listener){
        mIsShowCancel = true;
        mTopImg.setBackgroundResource(img);
        mTvTips.setText(tips);
        mTvTitle.setText(title);
        mTvSure.setText(btSure);
        mTvCancle.setVisibility(View.GONE);
        mVLine.setVisibility(View.GONE);
        mTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
                dismiss();
            }
        });

        return this;
    }


    @Override
    public void show() {
        setLayout();
        super.show();
    }

}
