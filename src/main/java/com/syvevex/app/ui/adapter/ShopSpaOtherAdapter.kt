/*
 * Shows a store's other products as cards with a cover image, a fixed buy-now label, the product
 * name, a half-year sales count and the current price.
 */
package com.syvevex.app.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvevex.app.R
import com.syvevex.app.constant.UserPreference
import com.syvevex.app.ui.mvp.model.StoreInfoEntity

class ShopSpaOtherAdapter : BaseQuickAdapter<StoreInfoEntity.ProductBean, BaseViewHolder>(R.layout.adapter_tc_item) {
    override fun convert(helper: BaseViewHolder, item: StoreInfoEntity.ProductBean) {
        // The cover URL is HOST_IMAGE plus productCover, center-cropped, with a placeholder until
        // the image loads.
        Glide.with(context!!).load(UserPreference.HOST_IMAGE + item.productCover)
                .centerCrop()
                .apply(RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                .into(helper.getView<ImageView>(R.id.mImg))

        helper.setText(R.id.mSpNowQg, "立即抢购")
        helper.setText(R.id.mTcName, item.productName)
        // The count is appended to its label with no separator, e.g. 120 gives "半年消费120".
        helper.setText(R.id.mSpNum, "半年消费" + item.halfYearSales)
        helper.setText(R.id.mTcPrice, "" + item.thisPrice)


    }
}
