/*
 * Renders a ranked hot-search list: each row shows a one-based rank number and the keyword, whose
 * background reflects the item's isCheck flag.
 */
package com.syvevex.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvevex.app.R
import com.syvevex.app.ui.mvp.model.HotSearchBean

class SearchHotAdapter : BaseQuickAdapter<HotSearchBean, BaseViewHolder>(R.layout.adapter_search_hot) {
    override fun convert(helper: BaseViewHolder, item: HotSearchBean) {
        // position is zero-based, so the first row shows 1 and the fifth shows 5.
        helper.setText(R.id.mSearchHotTv, "" + (helper.position + 1))
        helper.setText(R.id.mSearchHotName, item.keyword)
        // Both branches set a background, so a recycled row never keeps the previous item's
        // highlight.
        if (item.isCheck) {
            helper.setBackgroundResource(R.id.mSearchHotName, R.drawable.a_bg_red_1)
        } else {
            helper.setBackgroundResource(R.id.mSearchHotName, R.color.white)
        }
    }

}
