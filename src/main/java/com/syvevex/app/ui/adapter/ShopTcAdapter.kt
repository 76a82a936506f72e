/*
 * Renders hotel room products as cards: cover, name, a spec line of area, bed type and capacity,
 * the rooms left and the default price. The buy button takes the c_bg_red4gr background when no
 * rooms remain and c_bg_red4 otherwise.
 */
package com.syvevex.app.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvevex.app.R
import com.syvevex.app.constant.UserPreference
import com.syvevex.app.ui.mvp.model.ProductHotelsBean

class ShopTcAdapter : BaseQuickAdapter<ProductHotelsBean, BaseViewHolder>(R.layout.adapter_tc_item2) {
    override fun convert(helper: BaseViewHolder, item: ProductHotelsBean) {
        Glide.with(context!!).load(UserPreference.HOST_IMAGE + item.productCover)
                .centerCrop()
                .apply(RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                .into(helper.getView<ImageView>(R.id.mImg))

        helper.setText(R.id.mTcName, item.productName)
        // Example: roomSize 30, bedType 大床 and roomPersonNumber 2 give "30㎡  大床  可入住2人".
        helper.setText(R.id.mSpNum, "" + item.roomSize + "㎡  " + item.bedType + "  可入住" + item.roomPersonNumber + "人")
        helper.setText(R.id.mSpNum2, "剩余" + item.surplusNumber + "间")
        helper.setText(R.id.mTcPrice, "" + item.defaultPrice)

        var nowPrice = helper.getView<TextView>(R.id.mSpNowQg)
        // Zero or negative stock selects the no-stock drawable; both branches set a background, so
        // recycled rows are always restyled.
        if (item.surplusNumber <= 0) {
            nowPrice.setBackgroundResource(R.drawable.c_bg_red4gr)
        } else {
            nowPrice.setBackgroundResource(R.drawable.c_bg_red4)
        }
    }
}
