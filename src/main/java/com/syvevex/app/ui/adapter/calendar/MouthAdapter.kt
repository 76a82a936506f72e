/*
 * Binds one day cell of the month grid: the day number, an optional nick line, and a background
 * chosen from the item's isNull, isCheck and isShow flags. Text color and nick visibility are
 * reset on each bind before the flags apply, since cells are recycled.
 */
package com.syvevex.app.ui.adapter.calendar

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvevex.app.R
import com.syvevex.app.ui.mvp.model.MouthEntity

class MouthAdapter : BaseQuickAdapter<MouthEntity, BaseViewHolder>(R.layout.adapter_calendar_mouth) {

    override fun convert(helper: BaseViewHolder, item: MouthEntity) {
        // A day of 0 shows as blank text; any other value shows its number, so 7 shows "7".
        var day = "${item.day}"
        if (item.day != 0) {
            day = "${item.day}"
        } else {
            day = ""
        }
        val mouth = helper.getView<TextView>(R.id.mouth)
        mouth.text = day
        // Default color set here; only a checked cell overrides it below.
        mouth.setTextColor(context.resources.getColor(R.color.g_222222))

        val mouthNick = helper.getView<TextView>(R.id.mouthNick)
        // Hidden on every bind, so a recycled view shows no nick of an earlier cell.
        mouthNick.visibility = View.GONE
        // The nick text is filled in even while hidden; it becomes visible only in the checked
        // branch below.
        if (!StringUtils.isEmpty(item.nick)) {
            mouthNick.text = item.nick
        }

        val mouthBg = helper.getView<LinearLayout>(R.id.mouthBg)
        // When isNull is false this method leaves the background as it was.
        if (item.isNull) {
            if (item.isCheck) {
                mouth.setTextColor(context.resources.getColor(R.color.white))
                mouthBg.setBackgroundResource(R.color.g_main_wel)
                mouthNick.visibility = View.GONE
                if (!StringUtils.isEmpty(item.nick)) {
                    mouthNick.visibility = View.VISIBLE
                }
            } else {
                mouthBg.setBackgroundResource(R.color.white)
            }
            // isShow is checked last, so its background wins over the checked or white one, while
            // a checked cell keeps its white text and nick.
            if (item.isShow) {
                mouthBg.setBackgroundResource(R.color.whitee6)
            }
        }
    }
}
