/*
 * Binds HotSearchBean items to rows of the adapter_search_his2 layout, writing only each item's
 * keyword into the row's text view.
 */
package com.syvevex.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvevex.app.R
import com.syvevex.app.ui.mvp.model.HotSearchBean

class SearchHisAdapter2 : BaseQuickAdapter<HotSearchBean, BaseViewHolder>(R.layout.adapter_search_his2) {
    override fun convert(helper: BaseViewHolder, item: HotSearchBean) {
        helper.setText(R.id.mSearchTxt, item.keyword)
    }

}
