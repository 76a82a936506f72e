/*
 * Lets the user pick a stay's check-in and check-out dates in a bottom sheet of twelve month
 * calendars, starting at the current month. CalendarUtils builds the months. On each accepted
 * click it returns the list with the new selection marked, and the dialog then scans that list for
 * the days tagged 入住 and 离店. Once both exist, the listener gets both times and the night count,
 * and the dialog closes.
 */
package com.syvevex.app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvevex.app.R;
import com.syvevex.app.ui.adapter.calendar.CalendarAdapter;
import com.syvevex.app.ui.data.CalendarUtils;
import com.syvevex.app.ui.mvp.model.CalendarEntity;
import com.syvevex.app.ui.mvp.model.MouthEntity;
import com.syvevex.app.utils.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 入住/离店日期选择：12 个月的日历，第一次点击为入住，第二次点击为离店，选完即回调并关闭。
 */
public class TimeDialog extends PopupDialog {
    private final Activity mActivity;
    private ArrayList<CalendarEntity> mList;
    private CalendarAdapter mAdapter;
    /**
     * Optional; with none set, a finished selection still closes the dialog.
     */
    private OnTimeListener onTimeListener;

    public TimeDialog(@NonNull Context context) {
        super(context, R.layout.dialog_time, R.style.FullScreenDialog);
        mActivity = (Activity) mContext;
        initView();
    }

    private void initView() {
        mWindow.setGravity(Gravity.BOTTOM);
        Display mDisplay = mActivity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams mAttributes = mWindow.getAttributes();
        mAttributes.width = mDisplay.getWidth();
        // Height is 70% of the display height, truncated, so a 1920 px display gives 1344 px.
        mAttributes.height = (int) (mDisplay.getHeight() * 0.7);
        mWindow.setAttributes(mAttributes);

        mRootView.findViewById(R.id.mTimeClose).setOnClickListener(view -> dismiss());

        CalendarEntity calendarEntity = new CalendarEntity();
        calendarEntity.startYear = TimeUtil.getNowYear();
        calendarEntity.startMouth = TimeUtil.getNowMonth();
        // Twelve months from the current one, so mouthPosition indexes a list of that many
        // entries.
        calendarEntity.monthCount = 12;
        mList = CalendarUtils.getCalenderList(calendarEntity);

        RecyclerView mTimeRecycle = mRootView.findViewById(R.id.mTimeRecycle);
        mTimeRecycle.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new CalendarAdapter();
        mAdapter.setNewData(mList);
        mTimeRecycle.setAdapter(mAdapter);
        // Clicks arrive as a month index and a day index within that month's mouthList.
        mAdapter.setCalendarMonthListener(this::onDayClick);
    }

    private void onDayClick(int mouthPosition, int dayPosition) {
        // Rejects a month index outside the list.
        if (mouthPosition < 0 || mouthPosition >= mList.size()) {
            return;
        }
        // 月初的空白格不可选
        if (!mList.get(mouthPosition).mouthList.get(dayPosition).isNull) {
            return;
        }
        // The list returned by CalendarUtils replaces mList, so the scan below and later clicks
        // work on the updated selection.
        mList = CalendarUtils.calendarList(mList, mouthPosition, dayPosition);
        mAdapter.setNewData(mList);
        mAdapter.notifyDataSetChanged();

        String startTime = null;
        String endTime = null;
        // If several days carried the same tag, the last one in month order would win, since each
        // match overwrites the earlier one.
        for (CalendarEntity calendarEntity : mList) {
            for (MouthEntity mouthEntity : calendarEntity.mouthList) {
                if ("入住".equals(mouthEntity.nick)) {
                    startTime = mouthEntity.time;
                } else if ("离店".equals(mouthEntity.nick)) {
                    endTime = mouthEntity.time;
                }
            }
        }
        // Until both tags are present, the dialog stays open for another click.
        if (startTime != null && endTime != null) {
            if (onTimeListener != null) {
                onTimeListener.onViewTxt(startTime, endTime, nights(startTime, endTime));
            }
            dismiss();
        }
    }

    /**
     * 入住到离店的晚数
     */
    private static int nights(String startTime, String endTime) {
        // Dates are parsed as yyyy-MM-dd, with a new formatter made on each call.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            long ms = format.parse(endTime).getTime() - format.parse(startTime).getTime();
            // Dividing by the milliseconds in a day and rounding absorbs an hour of
            // daylight-saving shift: 82,800,000 ms, which is 23 hours, still counts as 1 night.
            return (int) Math.round(ms / 86400000.0);
        } catch (ParseException e) {
            // An unparsable time gives 0 nights instead of failing the callback.
            return 0;
        }
    }

    /**
     * Returns the dialog for chaining.
     */
    public TimeDialog setOnTimeListener(OnTimeListener onTimeListener) {
        this.onTimeListener = onTimeListener;
        return this;
    }

    public interface OnTimeListener {
        /**
         * Receives the check-in time, the check-out time and the number of nights, in that order.
         */
        void onViewTxt(String startTime, String endTime, int days);
    }
}
