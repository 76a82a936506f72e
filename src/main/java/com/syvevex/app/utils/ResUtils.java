/*
 * Reads string resources through the application context held by the blankj Utils class.
 */
package com.syvevex.app.utils;

import androidx.annotation.StringRes;

import com.blankj.utilcode.util.Utils;

/**
 * 资源读取工具
 */
public class ResUtils {

    public static String getString(@StringRes int id) {
        return Utils.getApp().getString(id);
    }
}
