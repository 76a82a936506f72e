package com.syvevex.app.base;

import android.os.Bundle;

import com.syvevex.app.ui.dialog.LoadingDialog;

/**
 * Base of the Activities with a presenter: the presenter is created and attached in onCreate,
 * before the subclass goes on, and detached in onDestroy.
 */
public abstract class BaseMvpJkxClientActivity<V extends BaseView, P extends BasePresenter<? extends V>> extends BaseJkxClientActivity implements BaseView {
    protected P mPresenter;

    protected abstract P createPresenter();

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate injects the route extras first, so createPresenter can already use them.
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        // createPresenter may return null; the screen then runs without a presenter.
        if (mPresenter != null) {
            ((BasePresenter) mPresenter).attachView(this);
        }
    }

    @Override
    protected void onDestroy() {
        // After this, presenter callbacks get null from getView().
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    @Override
    public void showLoading() {
        LoadingDialog.getInstance().show(this);
    }
}
