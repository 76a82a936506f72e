/*
 * Reports a QQ share's result as a short toast for success, error or cancel and ignores warnings.
 * WxShareUtils.shareQQ passes a fresh instance per share.
 */
package com.syvevex.app.utils.share;

import com.blankj.utilcode.util.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class ShareListener implements IUiListener {
    @Override
    public void onComplete(Object values) {
        ToastUtils.showShort("分享成功");
    }

    @Override
    public void onError(UiError e) {
        ToastUtils.showShort("分享出错");

    }

    @Override
    public void onCancel() {
        ToastUtils.showShort("分享取消");

    }

    @Override
    public void onWarning(int i) {

    }
}
