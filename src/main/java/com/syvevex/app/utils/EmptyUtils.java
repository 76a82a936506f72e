/*
 * Delegates phone masking to NullUtil.mobile without adding any behavior.
 */
package com.syvevex.app.utils;

/**
 * 判空与显示工具
 */
public class EmptyUtils {

    /**
     * 手机号打码显示，同 {@link NullUtil#mobile(String)}
     */
    public static String phonex(String phone) {
        return NullUtil.mobile(phone);
    }
}
