/*
 * Sets up a calendar day picker with a fixed span of months, limits on how many days a selection
 * may cover, and lists of blocked, booked and tagged dates. It then registers a listener that
 * shows a toast for each picker callback. A separate text view opens a time dialog whose result is
 * only logged. All setup runs once in onCreate, and the data model is fully filled before it is
 * passed to setParameter.
 */
package com.syvevex.app.ui.activity

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.LogUtils
import com.syvevex.app.R
import com.syvevex.app.ui.dialog.TimeDialog
import com.syvevex.app.ui.weight.calendarview.DatePickerController
import com.syvevex.app.ui.weight.calendarview.DayPickerView
import com.syvevex.app.ui.weight.calendarview.SimpleMonthAdapter

class AaTActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate before any listener is registered, so every toast callback finds it
     * initialized.
     */
    lateinit var context: Context
    /**
     * Nullable but set from findViewById; the !! below throws if the layout has no dpv_calendar
     * view.
     */
    var dayPickerView: DayPickerView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_aa_t)
        context=this
        dayPickerView = findViewById(R.id.dpv_calendar)
        var dataModel: DayPickerView.DataModel = DayPickerView.DataModel()
        dataModel.yearStart = 2020
        dataModel.monthStart = 9
        dataModel.monthCount = 16
        //配置底部的默认标签，如果不需要使用其他自定义标签可以不配置
        dataModel.defTag = "￥100"
        //配置选择范围为2-100天
        dataModel.leastDaysNum = 2
        dataModel.mostDaysNum = 100

        //设置不可选择的日期
        var invalidDays: MutableList<SimpleMonthAdapter.CalendarDay> = mutableListOf()
        // The three blocked dates are consecutive days built with the same year, month, day
        // constructor used for booked days and tags.
        var invalidDay1: SimpleMonthAdapter.CalendarDay = SimpleMonthAdapter.CalendarDay(2020, 10, 28)
        var invalidDay2: SimpleMonthAdapter.CalendarDay = SimpleMonthAdapter.CalendarDay(2020, 10, 29)
        var invalidDay3: SimpleMonthAdapter.CalendarDay = SimpleMonthAdapter.CalendarDay(2020, 10, 30)
        invalidDays.add(invalidDay1)
        invalidDays.add(invalidDay2)
        invalidDays.add(invalidDay3)
        dataModel.invalidDays = invalidDays

        //设置已经被预订的日期
        var busyDays: MutableList<SimpleMonthAdapter.CalendarDay> = mutableListOf()
        var busyDays1: SimpleMonthAdapter.CalendarDay = SimpleMonthAdapter.CalendarDay(2020, 10, 20)
        var busyDays2: SimpleMonthAdapter.CalendarDay = SimpleMonthAdapter.CalendarDay(2020, 10, 21)
        var busyDays3: SimpleMonthAdapter.CalendarDay = SimpleMonthAdapter.CalendarDay(2020, 10, 22)
        busyDays.add(busyDays1)
        busyDays.add(busyDays2)
        busyDays.add(busyDays3)
        dataModel.busyDays = busyDays

        //设置特殊的标签
        var specialDay1: SimpleMonthAdapter.CalendarDay = SimpleMonthAdapter.CalendarDay(2020, 7, 15)
        // These tags use month values 7 and 8, below the monthStart of 9 set above, so whether
        // they appear depends on how DayPickerView bounds the displayed months.
        specialDay1.setTag("标签1")
        var specialDay2: SimpleMonthAdapter.CalendarDay = SimpleMonthAdapter.CalendarDay(2020, 8, 15)
        specialDay2.setTag("标签2")
        var tags: MutableList<SimpleMonthAdapter.CalendarDay> = mutableListOf()
        tags.add(specialDay1)
        tags.add(specialDay2)
        dataModel.tags = tags

        dayPickerView!!.setParameter(dataModel, object : DatePickerController {
            override fun onDayOfMonthSelected(day: SimpleMonthAdapter.CalendarDay) {
                Toast.makeText(context, "onDayOfMonthSelected", Toast.LENGTH_SHORT).show()
            }

            // The list is nullable, but this handler never reads it, so a null range is harmless
            // here.
            override fun onDateRangeSelected(selectedDays: List<SimpleMonthAdapter.CalendarDay>?) {
                Toast.makeText(context, "onDateRangeSelected", Toast.LENGTH_SHORT).show()
            }

            // The FailEven value is not inspected, so every failure kind shows the same toast.
            override fun alertSelectedFail(even: DatePickerController.FailEven) {
                Toast.makeText(context, "alertSelectedFail", Toast.LENGTH_SHORT).show()
            }

        })

        // Inside this click lambda, this is still the activity, which is the context that
        // TimeDialog takes. Each click builds and shows a new dialog.
        findViewById<TextView>(R.id.opec).setOnClickListener{TimeDialog(this).setOnTimeListener(object :TimeDialog.OnTimeListener{
            override fun onViewTxt(fTime: String, ssTime: String, time: Int) {
                // Only the two time strings are logged, at error level; the time value is unused.
                LogUtils.e("---time",fTime+"----------"+ssTime)
            }
        }).show()

        }



    }
}
