/*
 * Renders each month as a vertical LinearLayout built in code, rebuilding all its views on every
 * bind, and keeps the selected range in two adapter fields. A click runs onDayClick, which updates
 * those fields, reports to the DatePickerController and redraws every month through
 * notifyDataSetChanged, so bindDay reads the new range. Month positions are offsets from
 * dataModel's start month. Day identity everywhere, including lookups in invalidDays, busyDays and
 * tags, goes through CalendarDay.equals, which compares only year, month and day.
 */
package com.syvevex.app.ui.weight.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * DayPickerView 的适配器：每项一个月（标题 + 7 列日期格）。第一次点击为开始日，再点其后的日期为结束日；
 * 点不可选、已预订的日期无效。
 */
public class SimpleMonthAdapter extends RecyclerView.Adapter<SimpleMonthAdapter.MonthHolder> {
    private final DayPickerView.DataModel dataModel;
    private final DatePickerController controller;
    /**
     * Start of the range; null until the first valid click.
     */
    private CalendarDay first;
    /**
     * End of the range; null while only a start is chosen, so first set and last null means the
     * next click may close the range.
     */
    private CalendarDay last;

    public SimpleMonthAdapter(DayPickerView.DataModel dataModel, DatePickerController controller) {
        this.dataModel = dataModel;
        this.controller = controller;
    }

    @Override
    public int getItemCount() {
        // One list item per month, so a monthCount of 0 shows nothing.
        return dataModel.monthCount;
    }

    @NonNull
    @Override
    public MonthHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MonthHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull MonthHolder holder, int position) {
        Context context = holder.layout.getContext();
        // Holders are reused across positions, so the previous month's title, rows and click
        // listeners are dropped before rebuilding.
        holder.layout.removeAllViews();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Calendar is lenient by default, so a month index past 11 rolls into later years:
        // yearStart 2024, monthStart 11 and position 3 give index 13, which reads back as January
        // 2025.
        calendar.set(dataModel.yearStart, dataModel.monthStart - 1 + position, 1);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;

        TextView title = new TextView(context);
        title.setText(year + "年" + month + "月");
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.parseColor("#222222"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setPadding(0, dp(context, 12), 0, dp(context, 12));
        holder.layout.addView(title);

        // Weeks start on Sunday: DAY_OF_WEEK is 1 for Sunday, so a month whose first day is a
        // Wednesday (4) gets 3 leading empty cells.
        int blank = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout row = null;
        for (int cell = 0; cell < blank + days; cell++) {
            // Opens a new row every 7 cells; row is set before the addView below because cell 0
            // always opens one.
            if (cell % 7 == 0) {
                row = new LinearLayout(context);
                holder.layout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 52)));
            }
            TextView view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            row.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            // Leading cells stay blank with no listener; cell number blank holds day 1.
            if (cell >= blank) {
                bindDay(view, new CalendarDay(year, month, cell - blank + 1));
            }
        }
        // 补齐最后一行，保持列宽
        while (row != null && row.getChildCount() < 7) {
            row.addView(new TextView(context), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    private void bindDay(TextView view, CalendarDay day) {
        boolean invalid = contains(dataModel.invalidDays, day);
        boolean busy = contains(dataModel.busyDays, day);
        String tag = dataModel.defTag;
        // A per-day tag is found by date equality and replaces defTag; the text comes from the
        // matching list element's tag field.
        if (dataModel.tags != null && dataModel.tags.contains(day)) {
            tag = dataModel.tags.get(dataModel.tags.indexOf(day)).tag;
        }
        int textColor = Color.parseColor("#222222");
        int background = Color.TRANSPARENT;
        // Invalid takes precedence over busy, and both override any tag.
        if (invalid) {
            tag = null;
            textColor = Color.parseColor("#CCCCCC");
        } else if (busy) {
            tag = "满";
            textColor = Color.parseColor("#CCCCCC");
        }
        // The two ends are highlighted even when first equals last, and in that case the start
        // label is shown.
        if (day.equals(first) || day.equals(last)) {
            tag = day.equals(first) ? "开始" : "结束";
            textColor = Color.WHITE;
            background = Color.parseColor("#3399FF");
        } else if (first != null && last != null && day.compareTo(first) > 0 && day.compareTo(last) < 0) {
            background = Color.parseColor("#D6EBFF");
        }
        view.setText(tag == null ? String.valueOf(day.day) : day.day + "\n" + tag);
        view.setTextColor(textColor);
        view.setBackgroundColor(background);
        // Invalid and busy days get no listener, so tapping can never make them first or last.
        if (!invalid && !busy) {
            view.setOnClickListener(v -> onDayClick(day));
        }
    }

    private void onDayClick(CalendarDay day) {
        // Selection restarts when nothing is chosen, when a range is already closed, or when the
        // clicked day is before the start. Clicking the start itself takes the else branch and
        // makes a one-day range.
        if (first == null || last != null || day.compareTo(first) < 0) {
            first = day;
            last = null;
            controller.onDayOfMonthSelected(day);
        } else {
            List<CalendarDay> selected = new ArrayList<>();
            // Walks from first to the clicked day inclusive with Calendar.add, so month and year
            // ends roll over: a start of 2024-03-30 and a click on 2024-04-02 collect the 30th,
            // 31st, 1st and 2nd, four days.
            Calendar calendar = first.toCalendar();
            CalendarDay current = first;
            while (current.compareTo(day) <= 0) {
                // Any blocked day inside the range aborts without changing first or last and
                // without a redraw, so the start stays selected.
                if (contains(dataModel.invalidDays, current) || contains(dataModel.busyDays, current)) {
                    controller.alertSelectedFail(DatePickerController.FailEven.CONTAIN_INVALID);
                    return;
                }
                selected.add(current);
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                current = new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            }
            // The limits count both ends: with leastDaysNum 5, the four-day range above is
            // rejected as LESS_THAN_LEAST. A limit of 0 or less turns the check off.
            if (dataModel.leastDaysNum > 0 && selected.size() < dataModel.leastDaysNum) {
                controller.alertSelectedFail(DatePickerController.FailEven.LESS_THAN_LEAST);
                return;
            }
            if (dataModel.mostDaysNum > 0 && selected.size() > dataModel.mostDaysNum) {
                controller.alertSelectedFail(DatePickerController.FailEven.MORE_THAN_MOST);
                return;
            }
            // Only a range that passed every check is stored and reported.
            last = day;
            controller.onDateRangeSelected(selected);
        }
        // Reached after a new start or a stored range; redraws all months because the highlighted
        // span can cross month items.
        notifyDataSetChanged();
    }

    /**
     * Membership test that treats a null list as empty and matches through CalendarDay.equals.
     */
    private static boolean contains(List<CalendarDay> days, CalendarDay day) {
        return days != null && days.contains(day);
    }

    /**
     * Converts dp to pixels using the display density, truncating the fraction.
     */
    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static class MonthHolder extends RecyclerView.ViewHolder {
        final LinearLayout layout;

        MonthHolder(LinearLayout layout) {
            super(layout);
            this.layout = layout;
        }
    }

    /**
     * 一天，月份从 1 开始
     */
    public static class CalendarDay implements Comparable<CalendarDay> {
        public int year;
        public int month;
        public int day;
        /**
         * Label shown under the day number when this object is an entry of DataModel.tags.
         */
        private String tag;

        public CalendarDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        /**
         * Turns the 1-based month back into Calendar's 0-based form; clear leaves the time fields
         * at zero.
         */
        Calendar toCalendar() {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(year, month - 1, day);
            return calendar;
        }

        @Override
        public int compareTo(CalendarDay o) {
            // Orders dates by one key that grows with the date, because month is at most 12 and
            // day at most 31: 2024-03-05 gives (2024*12+3)*31+5 = 753026.
            return Integer.compare((year * 12 + month) * 31 + day, (o.year * 12 + o.month) * 31 + o.day);
        }

        @Override
        public boolean equals(Object o) {
            // equals and hashCode use the same key, so tag has no effect and lists and hash sets
            // match CalendarDay by date alone.
            return o instanceof CalendarDay && compareTo((CalendarDay) o) == 0;
        }

        @Override
        public int hashCode() {
            return (year * 12 + month) * 31 + day;
        }
    }
}
