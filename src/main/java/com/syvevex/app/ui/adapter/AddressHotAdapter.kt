/*
 * Shows each AddressEntity's name in the single text view of the adapter_switch_addree_item row;
 * no other field is displayed.
 */
package com.syvevex.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvevex.app.R
import com.syvevex.app.ui.mvp.model.AddressEntity

class AddressHotAdapter : BaseQuickAdapter<AddressEntity, BaseViewHolder>(R.layout.adapter_switch_addree_item) {

    override fun convert(helper: BaseViewHolder, item: AddressEntity) {
        helper.setText(R.id.mHSwitchTxtItem, item.name)
    }
}
