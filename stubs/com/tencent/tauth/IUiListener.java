// Stand-in for the QQ SDK's IUiListener (sharing to QQ needs the QQ app, not available here).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
