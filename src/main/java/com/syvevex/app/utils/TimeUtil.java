/*
 * Static helpers for lenient integer parsing and for reading the current year and month.
 */
package com.syvevex.app.utils;

import java.util.Calendar;

/**
 * 数量与年月工具
 */
public class TimeUtil {

    /**
     * 数量文本转 int，不是数字时为 0
     */
    public static int integer(String text) {
        try {
            // " 12 " parses to 12; null, "" and "1.5" each throw inside the try and return 0.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getNowYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 当前月份，1-12
     */
    public static int getNowMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }
}
