/*
 * Binds stored search-history entries to list rows, writing each entry's name into the single text
 * view of the adapter_search_his layout.
 */
package com.syvevex.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvevex.app.R
import com.syvevex.app.ui.gen.StoreSearchEntity

class SearchHisAdapter : BaseQuickAdapter<StoreSearchEntity, BaseViewHolder>(R.layout.adapter_search_his) {
    override fun convert(helper: BaseViewHolder, item: StoreSearchEntity) {
        helper.setText(R.id.mSearchTxt, item.name)
    }

}
