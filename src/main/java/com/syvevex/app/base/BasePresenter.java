package com.syvevex.app.base;

/**
 * A presenter holds its view between attachView and detachView; getView() is null outside.
 */
public class BasePresenter<V extends BaseView> {
    private V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    /**
     * Check for null, since callbacks may arrive after detachView.
     */
    public V getView() {
        return mView;
    }
}
