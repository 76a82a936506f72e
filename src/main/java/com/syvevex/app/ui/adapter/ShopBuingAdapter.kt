/*
 * Lists purchased product lines, showing each line's name, its quantity with unit, and its price
 * followed by the yuan sign.
 */
package com.syvevex.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvevex.app.R
import com.syvevex.app.ui.mvp.model.ProductInfoBean

class ShopBuingAdapter : BaseQuickAdapter<ProductInfoBean.PrProductBean, BaseViewHolder>(R.layout.adapter_shop_buying) {
    override fun convert(helper: BaseViewHolder, item: ProductInfoBean.PrProductBean) {
        helper.setText(R.id.mBuyName, item.name)
        // Quantity and unit are joined with no space, e.g. number 2 and unit kg give "2kg".
        helper.setText(R.id.mBuyNum, "" + item.number + item.unit)
        helper.setText(R.id.mBuyPrice, "" + item.price + "元")
    }
}
