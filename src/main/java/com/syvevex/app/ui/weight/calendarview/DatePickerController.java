package com.syvevex.app.ui.weight.calendarview;

import java.util.List;

/**
 * DayPickerView 的选择回调
 */
public interface DatePickerController {

    /**
     * 选中开始日期
     */
    void onDayOfMonthSelected(SimpleMonthAdapter.CalendarDay calendarDay);

    /**
     * 选中一段日期（含首尾）
     */
    void onDateRangeSelected(List<SimpleMonthAdapter.CalendarDay> selectedDays);

    /**
     * 所选区间不可用
     */
    void alertSelectedFail(FailEven even);

    /**
     * On any of these, no end day is set and the start day stays selected.
     */
    enum FailEven {
        /** 区间内有不可选或已被预订的日期 */
        CONTAIN_INVALID,
        /** 少于 leastDaysNum 天 */
        LESS_THAN_LEAST,
        /** 多于 mostDaysNum 天 */
        MORE_THAN_MOST
    }
}
