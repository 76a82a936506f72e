/*
 * Renders refund progress steps as a vertical timeline. Each CommonEntity supplies a title, a time
 * in value and an HTML tip in name. The connector lines above and below each step are shown by
 * default, then the top one is hidden on the first step and the bottom one on the last, so a
 * single-step list hides both.
 */
package com.syvevex.app.ui.adapter

import android.text.Html
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvevex.app.R
import com.syvevex.app.ui.mvp.model.CommonEntity

class RefundSuccessAdapter : BaseQuickAdapter<CommonEntity, BaseViewHolder> {
    constructor() : super(R.layout.adapter_refund_success);

    override fun convert(helper: BaseViewHolder, item: CommonEntity) {
        // Header rows count in layoutPosition, so subtracting headerLayoutCount gives the data
        // index. With one header, layoutPosition 1 yields pos 0.
        val pos = helper.layoutPosition - headerLayoutCount
        //竖线
        val mRView1 = helper.getView<View>(R.id.mRView1);
        val mRView2 = helper.getView<View>(R.id.mRView2);

        mRView1.visibility = View.VISIBLE
        mRView2.visibility = View.VISIBLE
        if (pos == 0) {
            // INVISIBLE rather than GONE keeps the line's space, so the step marker stays aligned
            // with other rows.
            mRView1.visibility = View.INVISIBLE
        }
        if (pos == data.size - 1) {
            mRView2.visibility = View.INVISIBLE
        }

        helper.setText(R.id.mRTitle, item.title)
        helper.setText(R.id.mRTimes, item.value)

        val mRTips = helper.getView<TextView>(R.id.mRTips)
        if (!StringUtils.isEmpty(item.name)) {
            // The tip is parsed as HTML markup. A null or empty name clears the text so a recycled
            // row shows no stale tip.
            mRTips.text = Html.fromHtml(item.name)
        } else {
            mRTips.text = ""
        }

    }

}
