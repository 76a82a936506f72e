package com.syvevex.app.base;

import android.os.Bundle;

import com.blankj.utilcode.util.ToastUtils;
import com.syvevex.app.ui.dialog.LoadingDialog;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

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
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        if (mPresenter != null) {
            ((BasePresenter) mPresenter).attachView(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    @Override
    public void showLoading() {
        LoadingDialog.getInstance().show(this);
    }

    @Override
    public void hideLoading() {
        LoadingDialog.getInstance().close();
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public <T> ObservableTransformer<T, T> applySchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
