/*
 * Checks each ARouter navigation before it runs. A route whose extra value is 1000 goes on only
 * when the stored login status is true; otherwise the login route opens and the original
 * navigation is cancelled. Every other route continues unchanged.
 */
package com.syvevex.app.ui.aroute;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.LogUtils;
import com.syvevex.app.utils.USpUtils;

/***
 * 拦截器
 */
public class ARouteInterceptor implements IInterceptor {

    @Override
    public void init(Context context) {

    }

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        int extraInfo = postcard.getExtra();
        if (extraInfo == 1000) {// 判断是否需要登录
            boolean statu = USpUtils.getInstance().loginStatu();
            if (!statu) {
                LogUtils.e("你需要登录", "你需要登录");

                // The login route opens first, then the requested navigation is dropped; each
                // branch ends in exactly one callback call.
                ARouter.getInstance().build("/app/login").navigation();

                callback.onInterrupt(null);
            } else {
                callback.onContinue(postcard);
            }
        } else {
            callback.onContinue(postcard);
        }

    }

}
