// Replacement for Android-PickerView's TimePickerView (not served): a year/month/day wheel dialog.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener listener;

    public TimePickerView(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Starts at today; 确定 hands the chosen day (00:00 local time) to the listener. */
    public void show() {
        Calendar today = Calendar.getInstance();
        LinearLayout row = Wheels.row(context);
        NumberPicker year = Wheels.add(row);
        NumberPicker month = Wheels.add(row);
        NumberPicker day = Wheels.add(row);
        year.setMinValue(1900);
        year.setMaxValue(2100);
        year.setValue(today.get(Calendar.YEAR));
        month.setMinValue(1);
        month.setMaxValue(12);
        month.setValue(today.get(Calendar.MONTH) + 1);
        day.setMinValue(1);
        day.setMaxValue(today.getActualMaximum(Calendar.DAY_OF_MONTH));
        day.setValue(today.get(Calendar.DAY_OF_MONTH));
        NumberPicker.OnValueChangeListener monthLength = (picker, oldVal, newVal) -> {
            Calendar first = Calendar.getInstance();
            first.clear();
            first.set(year.getValue(), month.getValue() - 1, 1);
            day.setMaxValue(first.getActualMaximum(Calendar.DAY_OF_MONTH));
        };
        year.setOnValueChangedListener(monthLength);
        month.setOnValueChangedListener(monthLength);
        Wheels.show(context, row, () -> {
            Calendar chosen = Calendar.getInstance();
            chosen.clear();
            chosen.set(year.getValue(), month.getValue() - 1, day.getValue());
            listener.onTimeSelect(chosen.getTime(), null);
        });
    }
}
