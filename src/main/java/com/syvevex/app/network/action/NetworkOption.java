/*
 * Per-request flags that NetworkObserver reads. By default, loading is hidden on every outcome and
 * a toast is shown only on error.
 */
package com.syvevex.app.network.action;

/**
 * Description：网络请求选项
 */
public class NetworkOption {

    public boolean hideLoadingOnSuccess = true;

    public boolean hideLoadingOnFail = true;

    public boolean hideLoadingOnError = true;

    public boolean showToastOnSuccess = false;

    public boolean showToastOnFail = false;

    public boolean showToastOnError = true;
}
