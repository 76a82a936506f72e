/*
 * Binds CommonEntity items to contact-selection rows: each row loads an image from the image host
 * and shows the entry's value as its label.
 */
package com.syvevex.app.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvevex.app.R
import com.syvevex.app.constant.UserPreference
import com.syvevex.app.ui.mvp.model.CommonEntity

class SelectCAdapter : BaseQuickAdapter<CommonEntity, BaseViewHolder>(R.layout.adapter_select_contact) {
    override fun convert(helper: BaseViewHolder, item: CommonEntity) {
        // The URL is HOST_IMAGE followed by imgUrl, center-cropped, with a placeholder until it
        // loads; context!! throws if the adapter has no context.
        Glide.with(context!!)
                .load(UserPreference.HOST_IMAGE + item.imgUrl)
                .centerCrop()
                .apply(RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                .into(helper.getView<ImageView>(R.id.mSelectCHeadImg))
        helper.setText(R.id.mSelectCHeadTxt, item.value)
    }
}
