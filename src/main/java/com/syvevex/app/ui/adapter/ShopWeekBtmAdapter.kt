/*
 * Lists bookable products with their name and price, plus a minimum-spend line shared by all rows,
 * and styles each row's prepare button by the stock left.
 */
package com.syvevex.app.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvevex.app.R
import com.syvevex.app.ui.mvp.model.PubBean

class ShopWeekBtmAdapter : BaseQuickAdapter<PubBean, BaseViewHolder>(R.layout.adapter_shop_week_bottom) {

    /**
     * A single value shown in every row, set through setLowPrice; changing it does not by itself
     * rebind rows already on screen.
     */
    private var low: String? = null
    fun setLowPrice(lows:String){
        this.low = lows
    }

    override fun convert(helper: BaseViewHolder, item: PubBean) {
        helper.setText(R.id.mShopWeekName,item.productName)
        helper.setText(R.id.mShopWeekLowPay,"最低消费:¥"+low)
        helper.setText(R.id.mShopWeekPrice,"¥"+item.thisPrice)
        var nowPrice = helper.getView<TextView>(R.id.mShopWeekParpare)
        // Zero or negative stock selects the c_bg_red4gr drawable; both branches set a background
        // so recycled rows are reset.
        if (item.surplusNumber <= 0) {
            nowPrice.setBackgroundResource(R.drawable.c_bg_red4gr)
        } else {
            nowPrice.setBackgroundResource(R.drawable.c_bg_red4)
        }
    }
}
