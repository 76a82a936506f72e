/*
 * Binds a home-screen top tab: the title text, plus an icon that Glide loads from item.img as
 * given, with no host prefix.
 */
package com.syvevex.app.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvevex.app.R
import com.syvevex.app.ui.mvp.model.CommonEntity

/**
 * 首页top tab
 */
class HomeTopTabAdapter : BaseQuickAdapter<CommonEntity, BaseViewHolder>(R.layout.adapter_home_top_tab) {

    override fun convert(helper: BaseViewHolder, item: CommonEntity) {
        // centerCrop fills the image view and crops any overflow; the placeholder shows until the
        // load finishes.
        Glide.with(context)
                .load(item.img)
                .centerCrop()
                .apply(RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                .into(helper.getView<ImageView>(R.id.mHomeTopTabImg))
        helper.setText(R.id.mHomeTopTabTxt, item.title)
    }
}
