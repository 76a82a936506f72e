/*
 * Lists months as rows, each showing its yearMouth title above a seven-column grid of day cells
 * bound by a nested MouthAdapter. A tap on a day reaches CalendarMonthListener as the month row's
 * position plus the day's position in that month's mouthList, so taps only count once a listener
 * is set.
 */
package com.syvevex.app.ui.adapter.calendar

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvevex.app.R
import com.syvevex.app.ui.mvp.model.CalendarEntity

class CalendarAdapter : BaseQuickAdapter<CalendarEntity, BaseViewHolder>(R.layout.adapter_calendar) {

    private var calendarMonthListener: CalendarMonthListener? = null

    fun setCalendarMonthListener(listener: CalendarMonthListener) {
        this.calendarMonthListener = listener
    }

    override fun convert(helper: BaseViewHolder, item: CalendarEntity) {
        helper.setText(R.id.calendYearTime, item.yearMouth)
        val recyclerView = helper.getView<RecyclerView>(R.id.mCMouthRecycle)
        // A new layout manager and MouthAdapter are built on every bind, so a recycled row never
        // keeps the previous month's days.
        val manager = GridLayoutManager(context, 7)
        recyclerView.layoutManager = manager

        val mouthAdapter = MouthAdapter()
        mouthAdapter.setNewData(item.mouthList)
        recyclerView.adapter = mouthAdapter
        mouthAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // adapterPosition is read when the tap happens, not at bind time; with no listener
                // set the tap is dropped.
                calendarMonthListener?.onItemClick(helper.adapterPosition, position)
            }
        })
    }


    interface CalendarMonthListener {
        /**
         * parentPoi indexes this adapter's data; sonPoi indexes that entry's mouthList.
         */
        fun onItemClick(parentPoi: Int, sonPoi: Int)
    }
}
