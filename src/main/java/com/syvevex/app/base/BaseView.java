package com.syvevex.app.base;

import io.reactivex.ObservableTransformer;

/**
 * What every MVP screen offers its presenter.
 */
public interface BaseView {
    void showLoading();

    void hideLoading();

    void showToast(String msg);

    /**
     * Runs the request on the io scheduler and delivers the result on the main thread.
     */
    <T> ObservableTransformer<T, T> applySchedulers();
}
