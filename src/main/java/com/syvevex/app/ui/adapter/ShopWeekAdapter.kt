/*
 * Renders day tabs, each showing a day description and a shortened date string; the checked item
 * is drawn bold and its check indicator is shown. Every bind first resets the style, so recycled
 * rows keep no earlier state.
 */
package com.syvevex.app.ui.adapter

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvevex.app.R
import com.syvevex.app.ui.mvp.model.StoreInfoEntity

class ShopWeekAdapter : BaseQuickAdapter<StoreInfoEntity.ProductBean, BaseViewHolder>(R.layout.adapter_shop_week) {
    override fun convert(helper: BaseViewHolder, item: StoreInfoEntity.ProductBean) {
        var week: TextView = helper.getView(R.id.mWeekTitle)
        var date: TextView = helper.getView(R.id.mWeekValue)
        var check: View = helper.getView(R.id.mWeekCheck)

        week.text = item.daysDes
        var day = item.days
        if (!StringUtils.isEmpty(day)) {
            // Values longer than 8 characters drop their first five, so a 10-character value keeps
            // its last five; null, empty or shorter values are shown unchanged, and substring(5)
            // always has enough characters.
            if (day!!.length > 8) {
                day = day.substring(5, day.length)
            }
        }
        date.text = day

        // Normal weight and a hidden indicator are restored first because rows are recycled; only
        // a checked item then switches to bold with the indicator visible.
        week.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        date.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        check.visibility = View.GONE
        if (item.isCheck) {
            week.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            date.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            check.visibility = View.VISIBLE
        }


    }
}
