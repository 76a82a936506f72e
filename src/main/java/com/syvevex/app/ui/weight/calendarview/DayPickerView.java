/*
 * Vertical RecyclerView that shows months through SimpleMonthAdapter. The host supplies a
 * DataModel and a DatePickerController through setParameter, and all selection logic lives in the
 * adapter.
 */
package com.syvevex.app.ui.weight.calendarview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 按月竖向排列的日历，用于选择一段日期
 */
public class DayPickerView extends RecyclerView {

    public DayPickerView(Context context) {
        this(context, null);
    }

    public DayPickerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DayPickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout manager is set here, so callers only need to call setParameter.
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setParameter(DataModel dataModel, DatePickerController controller) {
        // Each call installs a fresh adapter, so any earlier selection is discarded. The given
        // DataModel is read again on every bind, so later edits to it show up on redraw.
        setAdapter(new SimpleMonthAdapter(dataModel, controller));
    }

    /**
     * 日历参数：月份从 1 开始；leastDaysNum/mostDaysNum 为可选天数（含首尾），0 为不限
     */
    public static class DataModel {
        public int yearStart;
        public int monthStart;
        public int monthCount;
        public String defTag;
        public int leastDaysNum;
        public int mostDaysNum;
        /**
         * invalidDays, busyDays and tags may be null; the adapter treats null as an empty list.
         */
        public List<SimpleMonthAdapter.CalendarDay> invalidDays;
        public List<SimpleMonthAdapter.CalendarDay> busyDays;
        public List<SimpleMonthAdapter.CalendarDay> tags;
    }
}
