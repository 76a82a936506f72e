/*
 * Formats dates relative to the device's current time, each built from Calendar.add offsets on a
 * fresh Calendar per call.
 */
package com.syvevex.app.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 日期工具，日期格式 yyyy-MM-dd
 */
public class TimeUtils {
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        // add rolls over month and year ends, so offset 1 on a month's last day yields the next
        // month's first day.
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }

    /**
     * 今天
     */
    public static String getNowDay() {
        return day(0);
    }

    /**
     * 明天（默认离店日）
     */
    public static String getToDay() {
        return day(1);
    }

    /**
     * 今天及之后 n 天：[0] 日期 MM-dd，[1] 星期
     */
    public static List<String[]> getBeHindTime(int n) {
        List<String[]> list = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.CHINA);
        // The inclusive bound returns n+1 entries: n = 2 gives today, tomorrow and the day after.
        for (int i = 0; i <= n; i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, i);
            // DAY_OF_WEEK is 1 for Sunday, so subtracting 1 indexes WEEK starting from 周日.
            list.add(new String[]{format.format(calendar.getTime()), WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1]});
        }
        return list;
    }
}
