package com.syvevex.app.base;

import com.blankj.utilcode.util.ToastUtils;
import com.syvevex.app.ui.dialog.LoadingDialog;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * What every MVP screen offers its presenter.
 */
public interface BaseView {
    void showLoading();

    default void hideLoading() {
        LoadingDialog.getInstance().close();
    }

    default void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    /**
     * Runs the request on the io scheduler and delivers the result on the main thread.
     */
    default <T> ObservableTransformer<T, T> applySchedulers() {
        // subscribeOn moves the subscription, and so the request, to io; observeOn moves only what
        // comes downstream to the main thread.
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
