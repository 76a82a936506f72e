/*
 * Builds a bottom-anchored, full-width sheet from one layout and offers setters that each return
 * the dialog, so calls can be chained before show. setDialogTitle(title, showText) reveals either
 * the text block or the quantity section. setPtData sets the deposit price, the minimum and the
 * starting quantity. The minus, plus and typing paths all keep the quantity at or above that
 * shared min. Submitting reads the field text, passes it to the OnTxListener after the click
 * listener runs, and dismisses when asked.
 */
package com.syvevex.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.syvevex.app.R;

/**
 * Bottom sheet that shows either a plain text block or a quantity picker with price and submit,
 * depending on setDialogTitle(title, showText); min is the lowest quantity the picker allows.
 */
public class IosBottomDialog extends PopupDialog {
    private Dialog mDialog;
    private Activity mActivity;
    private ImageView mImageClose;

    //提示
    private TextView mTvTitle;
    private LinearLayout mLlTxt;

    private LinearLayout mPtTop;
    private TextView mPtPrice;
    private TextView mPtMinNum;
    private LinearLayout mPtNumX;
    private RelativeLayout mRelDel;
    private EditText mEtNum;
    private RelativeLayout mRelAdd;

    private TextView mTvSubmit;
    private OnTxListener onTxListener;
    /**
     * Read by the minus and plus handlers and by the text watcher; setPtData is the only place
     * that changes it after construction.
     */
    private int min = 0;//最少购买
    /**
     * Set once the quantity watcher is attached, so later focus gains do not stack another watcher
     * on the field.
     */
    private boolean mWatching;

    private void setLayout() {
    }

    public IosBottomDialog(Context context) {
        super(context, R.layout.dialog_btm_sheet, R.style.FullScreenDialog);
        initView();
    }

    private void initView() {
        mDialog = this;
        // The cast throws ClassCastException unless mContext is an Activity.
        mActivity = (Activity) mContext;
        // Bottom gravity with match-parent width and wrap-content height pins the window to the
        // bottom edge across the full screen width.
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mTvTitle = findViewById(R.id.mBtmTitle);
        mImageClose = findViewById(R.id.mBtmClose);
        mLlTxt = findViewById(R.id.mBtmLl);

        mPtTop = findViewById(R.id.mPtTop);
        mPtPrice = findViewById(R.id.mPtPilePrice);
        mPtMinNum = findViewById(R.id.mPtPileNum);
        mPtNumX = findViewById(R.id.mPtNumX);
        mRelDel = findViewById(R.id.mPtDel);
        mRelAdd = findViewById(R.id.mPtAdd);
        mEtNum = findViewById(R.id.mPtEtNum);

        mTvSubmit = findViewById(R.id.mBtmSubmit);
        // Default close behavior; setNegativeButton replaces this listener.
        mImageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Decrements and clamps to min: with min 5 and the field at 5, the result 4 is raised back
        // to 5. parseInt needs the field to hold an integer, which setPtData and the watcher
        // supply.
        mRelDel.setOnClickListener(view -> {
            int i = Integer.parseInt(mEtNum.getText().toString()) - 1;
            if (i < min) i = min;
            mEtNum.setText(i+"");
        });

        // Increments with the same clamp, which also lifts a value below min: with min 5 and the
        // field at 2, the result is 5 rather than 3.
        mRelAdd.setOnClickListener(view -> {
            int i = Integer.parseInt(mEtNum.getText().toString()) + 1;
            if (i < min) i = min;
            mEtNum.setText(i+"");
        });


        // keep the quantity field at or above the minimum while it is being edited
        mEtNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // the watcher is added on the first focus only, so one runs per edit
                if (hasFocus && !mWatching) {
                    mWatching = true;
                    mEtNum.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            //输入框刷新
                            if (StringUtils.isEmpty(s.toString())) {
                                // Empty text becomes "0" so the parse below has a number. This
                                // setText fires afterTextChanged again, and that nested pass
                                // raises the value to min, which is then selected so that the
                                // next digit typed replaces it.
                                mEtNum.setText("0");
                                mEtNum.selectAll();
                            }
                            // Typing 1 with min 3 replaces the text with 3; that setText re-enters
                            // this method, finds 3 not below min and stops.
                            if(Integer.parseInt(mEtNum.getText().toString()) < min){
                                mEtNum.setText(min+"");
                            }
                        }
                    });
                }
            }
        });
    }

    public IosBottomDialog setDialogTitle(String title) {
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
        return this;
    }

    /**
     * Only makes views visible: true shows the text block, and false shows the price row, the
     * quantity row and submit, while the other section keeps whatever visibility the layout gave
     * it.
     */
    public IosBottomDialog setDialogTitle(String title, boolean showText) {
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
        if (showText) {//textview
            if (mLlTxt != null)
                mLlTxt.setVisibility(View.VISIBLE);
        } else {
            if (mPtTop != null) mPtTop.setVisibility(View.VISIBLE);
            if (mPtNumX != null) mPtNumX.setVisibility(View.VISIBLE);
            if (mTvSubmit != null) mTvSubmit.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * min is stored before the field is set, so an attached watcher compares against the new
     * value; price 12.5 and min 2 show "定金¥12.5", "2份起购" and a quantity of 2.
     */
    public IosBottomDialog setPtData(double price, int min) {
        this.min = min;
        if (mPtPrice != null)
            mPtPrice.setText("定金¥" + price);
        if (mPtMinNum != null)
            mPtMinNum.setText(min+"份起购");
        if (mEtNum != null)
            mEtNum.setText("" + min);//默认最小
        return this;
    }

    /**
     * One flag governs both the back key and touches outside the window.
     */
    public IosBottomDialog setDialogCancelable(boolean cancelable) {
        this.setCancelable(cancelable);
        this.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public IosBottomDialog setNegativeButton(String msg, final View.OnClickListener listener) {
        return setNegativeButton(msg, true, listener);
    }

    /**
     * Replaces the close icon's default handler; the listener runs first, and the dialog dismisses
     * only when isDismiss is true.
     */
    public IosBottomDialog setNegativeButton(String msg, final boolean isDismiss, final View.OnClickListener listener) {
        mImageClose.setOnClickListener((v) -> {
            if (listener != null) {
                listener.onClick(v);
            }
            if (isDismiss) dismiss();
        });
        return this;
    }

    /**
     * Delegates to setPostButton with isDismiss true, so this submit always closes the sheet.
     */
    public IosBottomDialog setPosButton(String msg, View.OnClickListener listener) {
        return setPostButton(msg, true, listener);
    }

    public IosBottomDialog setPostButton(String msg, final boolean isDismiss, final View.OnClickListener listener) {
        mTvSubmit.setOnClickListener((v) -> {
            // The quantity is captured before the listener runs, so onViewTxt receives the text as
            // it stood at the tap even if the listener changes the field.
            String mNumSubmit = mEtNum.getText().toString();
            if (listener != null) {
                listener.onClick(v);
            }
            if (onTxListener != null) {
                onTxListener.onViewTxt(mNumSubmit);
            }
            if (isDismiss) dismiss();
        });
        return this;
    }

    /**
     * return string tx
     **/
    public IosBottomDialog setTxListener(OnTxListener onTxListener) {
        this.onTxListener = onTxListener;
        return this;
    }

    @Override
    public void show() {
        setLayout();
        super.show();
    }
}
