package com.syvevex.app.utils;

import android.text.TextUtils;

import com.syvevex.app.constant.UserPreference;
import com.syvevex.app.network.bean.CommonApiResponse;

/**
 * 请求失败的统一拦截
 */
public class NetworkInterceptorUtil {

    /**
     * 登录失效（LOGIN_OUT/LOGIN_OUT2）已由 NetworkObserver 退出登录并关闭页面，不再回调页面。
     *
     * @return true 表示已处理
     */
    public static boolean interceptor(CommonApiResponse response) {
        return TextUtils.equals(response.getCode(), UserPreference.LOGIN_OUT)
                || TextUtils.equals(response.getCode(), UserPreference.LOGIN_OUT2);
    }
}
