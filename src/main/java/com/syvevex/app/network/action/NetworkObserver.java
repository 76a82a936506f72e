/*
 * Turns each RxJava response into feedback on a view and then a success, fail or error callback.
 * The constructor picks where the view comes from: either a presenter, asked again on each
 * callback, or a view held directly. Options built once by onInitialize decide, per outcome,
 * whether loading is hidden and a toast is shown. onNext compares the response code with its
 * success code to choose success or fail, and sends malformed responses to onError. Logout codes
 * also clear the saved login and open the login screen.
 */
package com.syvevex.app.network.action;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.syvevex.app.base.BasePresenter;
import com.syvevex.app.base.BaseView;
import com.syvevex.app.constant.UserPreference;
import com.syvevex.app.network.bean.CommonApiResponse;
import com.syvevex.app.network.converter.ENVs;
import com.syvevex.app.utils.USpUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 描述：网络请求结果监听 以及使用
 */
public abstract class NetworkObserver<T extends BaseView, R extends CommonApiResponse> implements Observer<R> {

    /**
     * Set only by the constructors; each switch below reads it to decide where the view comes
     * from.
     */
    private static final int TAG_PRESENTER = 1;
    private static final int TAG_BASE_VIEW = 2;

    private BasePresenter<T> mPresenter;
    private BaseView mBaseView;
    private NetworkOption mOption;
    private int mCurrentTag;

    public NetworkObserver(BasePresenter<T> mPresenter) {
        mCurrentTag = TAG_PRESENTER;
        this.mPresenter = mPresenter;
    }

    public NetworkObserver(BaseView mBaseView) {
        mCurrentTag = TAG_BASE_VIEW;
        this.mBaseView = mBaseView;
    }

    /**
     * Runs once, in onSubscribe or, when no view was there yet, in the first onNext or onError.
     * Subclasses override it to change the options that onNext and onError read.
     */
    public NetworkOption onInitialize(T baseView) {
        return new NetworkOption();
    }

    @Override
    public void onSubscribe(Disposable d) {
        // The options are only set here if a view is there at subscribe time; otherwise the first
        // callback with a view sets them.
        switch (mCurrentTag) {
            case TAG_PRESENTER:
                T baseView = mPresenter.getView();
                // With no view yet, mOption stays null, and onNext or onError builds it later.
                if (baseView == null) return;
                mOption = onInitialize(baseView);
                break;
            case TAG_BASE_VIEW:
                mOption = onInitialize((T) mBaseView);
                break;
        }

    }

    @Override
    public void onNext(R response) {
        BaseView baseView = null;
        switch (mCurrentTag) {
            case TAG_PRESENTER:
                baseView = mPresenter.getView();
                // When the presenter has no view, the response is dropped and no process callback
                // runs.
                if (baseView == null) return;
                break;
            case TAG_BASE_VIEW:
                baseView = mBaseView;
                break;
        }
        // Builds the options lazily when onSubscribe found no view.
        if (mOption == null) mOption = onInitialize((T) baseView);
        if (response == null) {
            // Routed through onError so that the hide-loading and toast rules for errors apply; a
            // ServerDataException's message is shown when error toasts are on.
            onError(new ServerDataException("null server data exception!"));
            return;
        }
        if (TextUtils.isEmpty(response.getSuccessCode())) {
            // This is a plain RuntimeException, not a ServerDataException, so onError shows no
            // toast for it and only processError sees it.
            onError(new RuntimeException("Please do not return the empty successCode!"));
            return;
        }
        if (TextUtils.isEmpty(response.getCode())) {
            onError(new ServerDataException("empty returnCode exception!"));
            return;
        }
        // Codes are compared as text, so an ApiResponse with code 200 matches only a success code
        // string of exactly "200".
        if (TextUtils.equals(response.getCode(), response.getSuccessCode())) {
            if (mOption.hideLoadingOnSuccess) {
                baseView.hideLoading();
            }
            if (mOption.showToastOnSuccess) {
                baseView.showToast(response.getMsg());
            }
            processSuccess((T) baseView, response);
        } else {
            if (mOption.hideLoadingOnFail) {
                baseView.hideLoading();
            }
            if (mOption.showToastOnFail) {
                // For example, message "denied" with code 401 shows "denied(401)".
                baseView.showToast(response.getMsg() + "(" + response.getCode() + ")");
            }
            // For a logout code, all activities are finished, the login flag and user info are
            // cleared, and the login route opens unless the view's class name contains
            // WelComeActivity. processFail still runs afterwards.
            if (TextUtils.equals(response.getCode(), UserPreference.LOGIN_OUT) || TextUtils.equals(response.getCode(), UserPreference.LOGIN_OUT2)) {
                ActivityUtils.finishAllActivities();
                USpUtils.getInstance().setLogin(false);
                USpUtils.getInstance().setUserInfo(null);
                if (baseView != null && !baseView.getClass().toString().contains("WelComeActivity")) {
                    ARouter.getInstance().build("/app/login").navigation();
                }
            }
            processFail((T) baseView, response);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        BaseView baseView = null;
        switch (mCurrentTag) {
            case TAG_PRESENTER:
                baseView = mPresenter.getView();
                // As in onNext, a presenter with no view means the error is dropped silently.
                if (baseView == null) return;
                break;
            case TAG_BASE_VIEW:
                baseView = mBaseView;
                break;
        }
        if (mOption == null) mOption = onInitialize((T) baseView);
        LogUtils.i(throwable);
        if (mOption.hideLoadingOnError) {
            baseView.hideLoading();
        }
        if (mOption.showToastOnError) {
            // Socket, timeout and unknown-host failures show a fixed connection message, and a
            // ServerDataException shows its own message. Any other throwable gets no toast, even
            // when showToastOnError is true.
            if (throwable instanceof SocketTimeoutException || throwable instanceof SocketException || throwable instanceof UnknownHostException) {
                baseView.showToast(ENVs.CLIENT_MESSAGE_NETWORK_CONNECTION_ERROR);
            } else if (throwable instanceof ServerDataException) {
                baseView.showToast(throwable.getMessage());
            }
        }
        // Once a view is found, processError runs whether or not a toast was shown.
        processError((T) baseView, throwable);
    }

    @Override
    public void onComplete() {

    }

    public abstract void processSuccess(T baseView, R response);

    public abstract void processFail(T baseView, R response);

    public abstract void processError(T baseView, Throwable t);
}
