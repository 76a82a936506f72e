/*
 * Gives a fragment an MVP presenter. createPresenter runs in onCreate after super, attachView
 * hands it this fragment, and onDestroy detaches it after super. createPresenter may return null;
 * then nothing is attached and mPresenter stays null.
 */
package com.syvevex.app.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.syvevex.app.ui.dialog.LoadingDialog;

/**
 * Base of the fragments with a presenter: created and attached in onCreate, before the view
 * exists and initData runs; detached in onDestroy.
 */
public abstract class BaseMvpJkxClientFragment<V extends BaseView, P extends BasePresenter<? extends V>> extends BaseFragment implements BaseView {
    protected P mPresenter;

    protected abstract P createPresenter();

    /**
     * The raw cast is needed because attachView of a BasePresenter<? extends V> cannot take this
     * fragment.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        if (mPresenter != null) {
            ((BasePresenter) mPresenter).attachView(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    @Override
    public void showLoading() {
        FragmentActivity activity = getActivity();
        // With no host, or a host that isn't a BaseActivity, no dialog is shown.
        if (activity instanceof BaseActivity) {
            LoadingDialog.getInstance().show((BaseActivity) activity);
        }
    }
}
