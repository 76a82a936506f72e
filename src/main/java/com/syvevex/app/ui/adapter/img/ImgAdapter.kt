/*
 * Shows each ImageEntity's path as a center-cropped picture in mImg, with a placeholder until
 * Glide finishes loading. The layout is passed in, so any layout used must contain an ImageView
 * with id mImg.
 */
package com.syvevex.app.ui.adapter.img

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvevex.app.R
import com.syvevex.app.ui.mvp.model.ImageEntity

class ImgAdapter(layoutResId: Int) : BaseQuickAdapter<ImageEntity, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: ImageEntity) {
        Glide.with(context)
                .load(item.path)
                .centerCrop()
                .apply(RequestOptions()
                        .placeholder(R.drawable.picture_image_placeholder)
                )
                .into(helper.getView<ImageView>(R.id.mImg))
    }
}
