/*
 * Binds a picture grid where an entry with an empty path acts as an add slot: the camera view
 * shows while the picture and delete views hide. Entries with a path show the picture and its
 * delete view instead. In both cases the same fixed drawable is painted into mImgBg.
 */
package com.syvevex.app.ui.adapter.img

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvevex.app.R
import com.syvevex.app.ui.mvp.model.ImageEntity

class ImgAddAdapter : BaseQuickAdapter<ImageEntity, BaseViewHolder>(R.layout.adapter_img_add_111) {

    override fun convert(helper: BaseViewHolder, item: ImageEntity) {
        val imgCamera = helper.getView<LinearLayout>(R.id.mImgCamera)
        val mEDel = helper.getView<RelativeLayout>(R.id.mEDel)
        val mImg = helper.getView<ImageView>(R.id.mImg)
        // StringUtils.isEmpty also treats null as empty, so an entry with no path at all becomes
        // the add slot too.
        if (StringUtils.isEmpty(item.path)) {
            mImg.visibility = View.GONE
            mEDel.visibility = View.GONE
            imgCamera.visibility = View.VISIBLE
            // Loading into the hidden mImg still replaces any request Glide had pending for that
            // view, so a recycled cell's earlier picture cannot land in it later.
            Glide.with(context)
                    .load(R.drawable.a_bg_f7f7f7_4)
                    .centerCrop()
                    .apply(RequestOptions()
                            .placeholder(R.drawable.picture_image_placeholder)
                    )
                    .into(mImg)
        } else {
            // All three visibilities are set in both branches, because a recycled cell may carry
            // either state.
            mImg.visibility = View.VISIBLE
            mEDel.visibility = View.VISIBLE
            imgCamera.visibility = View.GONE
            Glide.with(context)
                    .load(item.path)
                    .centerCrop()
                    .apply(RequestOptions()
                            .placeholder(R.drawable.picture_image_placeholder)
                    )
                    .into(mImg)
        }

        // Runs for every entry, whichever branch ran above.
        Glide.with(context)
                .load(R.drawable.a_bg_f7f7f7_4)
                .centerCrop()
                .apply(RequestOptions()
                        .placeholder(R.drawable.picture_image_placeholder)
                )
                .into(helper.getView<ImageView>(R.id.mImgBg))
    }
}
