/*
 * Binds tribe entries to rows with a title, a description and an icon loaded from the image host,
 * showing a placeholder until the icon arrives.
 */
package com.syvevex.app.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvevex.app.R
import com.syvevex.app.constant.UserPreference
import com.syvevex.app.ui.mvp.model.TribeEntity

class TribeAdapter : BaseQuickAdapter<TribeEntity, BaseViewHolder>(R.layout.adapter_tribe) {

    override fun convert(helper: BaseViewHolder, item: TribeEntity) {
        helper.setText(R.id.mTribeTitle,item.title)
        helper.setText(R.id.mTribeTips,item.description)
        // The icon URL is HOST_IMAGE followed by item.icon; unlike the card adapters, no
        // centerCrop is applied, so the ImageView's own scale type decides the fit.
        Glide.with(context!!).load(UserPreference.HOST_IMAGE+item.icon)
                .apply(RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                .into(helper.getView<ImageView>(R.id.mTribeImg))
    }
}
