/*
 * Shows report reasons as selectable chips whose look follows each CommonEntity's isCheck. Checked
 * items get red text on a red-outlined background, and unchecked ones get grey text on a light
 * background. Both the color and the background are set on every bind, so a recycled chip never
 * keeps the previous item's style.
 */
package com.syvevex.app.ui.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvevex.app.R
import com.syvevex.app.ui.mvp.model.CommonEntity

public class ReportAdapter : BaseQuickAdapter<CommonEntity, BaseViewHolder>(R.layout.adapter_report_list) {
    override fun convert(helper: BaseViewHolder, item: CommonEntity) {
        val textView=helper.getView<TextView>(R.id.mReportTv);
        textView.text = item.name
        if (item.isCheck) {
            textView.setTextColor(context!!.resources.getColor(R.color.g_red_3))
            textView.setBackgroundResource(R.drawable.a_bg_red_2)

        } else {
            textView.setTextColor(context!!.resources.getColor(R.color.font_666666))
            textView.setBackgroundResource(R.drawable.a_bg_f8f8f8_2)

        }
    }

}
