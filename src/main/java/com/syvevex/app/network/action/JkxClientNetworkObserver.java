/*
 * Lets client screens implement only onSuccess, onFail and onError. Success and error results pass
 * straight through. A failed response first goes to NetworkInterceptorUtil.interceptor and reaches
 * onFail only when that call returns false.
 */
package com.syvevex.app.network.action;

import com.syvevex.app.base.BasePresenter;
import com.syvevex.app.base.BaseView;
import com.syvevex.app.network.bean.CommonApiResponse;
import com.syvevex.app.utils.NetworkInterceptorUtil;

/**
 * 描述：客户端 网络请求结果监听 以及使用，由于客户端的接口都是公用 可以直接继承此观察者 无需写一遍结果等处理
 */
public abstract class JkxClientNetworkObserver<T extends BaseView, R extends CommonApiResponse> extends NetworkObserver<T, R> {

    public JkxClientNetworkObserver(BasePresenter<T> mPresenter) {
        super(mPresenter);
    }

    public JkxClientNetworkObserver(BaseView mBaseView) {
        super(mBaseView);
    }

    @Override
    public void processSuccess(T baseView, R response) {
        onSuccess(baseView, response);
    }

    @Override
    public void processFail(T baseView, R response) {
        // A true result here means the failure was handled elsewhere, so onFail is skipped for
        // that response.
        if (NetworkInterceptorUtil.interceptor(response)) {
            return;
        }
        onFail(baseView, response);
    }

    @Override
    public void processError(T baseView, Throwable throwable) {
        onError(baseView, throwable);
    }

    public abstract void onSuccess(T baseView, R response);

    public abstract void onFail(T baseView, R response);

    public abstract void onError(T baseView, Throwable throwable);
}
