package com.syvevex.app.utils;

import com.syvevex.app.network.bean.CommonApiResponse;

/**
 * 请求失败的统一拦截
 */
public class NetworkInterceptorUtil {

    /**
     * 登录失效（LOGIN_OUT/LOGIN_OUT2）已由 NetworkObserver 退出登录并关闭页面；页面仍收到 onFail
     * （启动页据此照常打开首页），此处没有另行处理的失败。
     *
     * @return true 表示已处理
     */
    public static boolean interceptor(CommonApiResponse response) {
        // Always false, so every failure goes on to the page's own onFail.
        return false;
    }
}
