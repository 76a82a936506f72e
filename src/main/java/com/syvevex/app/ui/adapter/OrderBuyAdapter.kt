/*
 * Shows each CommonEntity as one key/value line, with name in mBuyKey and value in mBuyValue, and
 * holds no other state or logic.
 */
package com.syvevex.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvevex.app.R
import com.syvevex.app.ui.mvp.model.CommonEntity

class OrderBuyAdapter : BaseQuickAdapter<CommonEntity, BaseViewHolder> {
    constructor() : super(R.layout.adapter_order_buy)


    override fun convert(helper: BaseViewHolder, item: CommonEntity) {
        helper.setText(R.id.mBuyKey, item.name)
        helper.setText(R.id.mBuyValue, item.value)
    }
}
