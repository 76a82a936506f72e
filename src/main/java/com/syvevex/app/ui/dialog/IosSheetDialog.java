/*
 * Bottom sheet that lists CommonEntity rows in a RecyclerView under an optional title, with an
 * optional cancel button below. Fields inherited from PopupDialog (mContext, mWindow, mRootView)
 * are expected to be ready once the super constructor returns, and initView wires the list and the
 * window from them. Callers chain the setters, since each returns this, and then call show(). The
 * cancel button's visibility is applied only in show(), and only if setNegativeButton was called
 * first. Row clicks go to the caller's listener, and by default the sheet then dismisses.
 */
package com.syvevex.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.syvevex.app.R;
import com.syvevex.app.ui.mvp.model.CommonEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 底部弹框
 */

public class IosSheetDialog extends PopupDialog {
    private RecyclerView mRecycleView;
    private TextView mTvCancel;
    private TextView mTvTitle;
    private Activity mActivity;
    private Dialog mDialog;
    private TxtAdapter mTxtAdapter;
    private List<CommonEntity> list;
    private boolean mIsShowCancel = false;

    public IosSheetDialog(@NonNull Context context) {
        super(context, R.layout.ios_popup_dialog_view_sheet_alertdialog,
                R.style.FullScreenDialog);
        // Must run after the super constructor, because it reads the window and root view that
        // PopupDialog sets up.
        initView();
    }

    private void initView() {
        mDialog = this;
        // The context must be an Activity, otherwise this cast throws ClassCastException when the
        // dialog is constructed.
        mActivity = ((Activity) mContext);
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRecycleView = mRootView.findViewById(R.id.mSheetDialogRecycle);
        mTvCancel = mRootView.findViewById(R.id.mSheetDialogCancle);
        mTvTitle = mRootView.findViewById(R.id.mSheetDialogTitle);
        // The adapter starts on an empty list, so the sheet shows no rows until setSheetList
        // supplies data.
        list = new ArrayList<>();
        mTxtAdapter = new TxtAdapter(list);
        mRecycleView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecycleView.setAdapter(mTxtAdapter);
        // The title stays hidden unless setDialogTitle is called, and that call makes it visible.
        mTvTitle.setVisibility(View.GONE);

    }

    public IosSheetDialog setDialogTitle(String title) {
        if (mTvTitle != null) {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(title);
        }
        return this;
    }

    public IosSheetDialog setDialogCancelable(boolean cancel) {
        setCancelable(cancel);
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    public IosSheetDialog setListHeight(int height) {
        if (mRecycleView != null) {
            ViewGroup.LayoutParams p = mRecycleView.getLayoutParams();
            // The height is in dp and converted to pixels; for example 200 at a density of 3 gives
            // a 600 px list.
            p.height = SizeUtils.dp2px(height);
            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mRecycleView.setLayoutParams(p);
        }
        return this;
    }

    public IosSheetDialog setSheetList(List<CommonEntity> list, OnItemClickListener listener) {
        return setSheetList(list, true, listener);
    }

    public IosSheetDialog setSheetList(List<CommonEntity> list, boolean isDismiss, OnItemClickListener listener) {
        // A null or empty list changes nothing: the old data stays, and no click listener is
        // installed.
        if (mTxtAdapter != null && list != null && list.size() > 0) {
            this.list = list;
            mTxtAdapter.setNewData(this.list);
            mTxtAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if(listener!=null){
                        listener.onItemClick(adapter,view,position);
                    }
                    // Dismissing happens after the caller's listener, so the listener runs while
                    // the sheet is still showing.
                    if (isDismiss) dismiss();
                }
            });
        }
        return this;
    }

    public IosSheetDialog setNegativeButton(String txt, View.OnClickListener listener) {
        return setNegativeButton(txt, true, listener);
    }

    public IosSheetDialog setNegativeButton(String txt, boolean isDismiss, View.OnClickListener listener) {
        // Read by setLayout during show(), so this must be called before show() for the button to
        // appear.
        mIsShowCancel = true;
        mTvCancel.setText(txt);
        mTvCancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            if (isDismiss) dismiss();
        });
        return this;
    }

    @Override
    public void show() {
        // Visibility is applied before super.show(), so the button is in place when the dialog
        // first draws.
        setLayout();
        super.show();
    }

    private void setLayout() {
        if (mIsShowCancel) mTvCancel.setVisibility(View.VISIBLE);
    }
}
