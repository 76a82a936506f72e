/*
 * Binds the same PostEntity fields as PostAdadpter, but into adapter_post with a plain
 * RecyclerView for the image grid. Tapping any image opens the post detail route "/app/postinfo"
 * through ARouter, passing the post id as postBarId and the whole PostEntity as the parcelable
 * "data". The grid is hidden at the start of every bind and shown only after a non-empty image
 * list has been bound.
 */
package com.syvevex.app.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvevex.app.R
import com.syvevex.app.constant.UserPreference
import com.syvevex.app.ui.adapter.img.ImgAdapter
import com.syvevex.app.ui.mvp.model.ImageEntity
import com.syvevex.app.ui.mvp.model.PostEntity
import com.syvevex.app.utils.USpUtils

class PostAdadpter2 : BaseQuickAdapter<PostEntity, BaseViewHolder> {
    constructor() : super(R.layout.adapter_post)

    /**
     * The flag is read on each convert. false means the author shown comes from USpUtils user info
     * rather than from the post.
     */
    var authorFromPost = false
    fun showPostAuthor(authorFromPost: Boolean) {
        this.authorFromPost = authorFromPost
    }

    override fun convert(helper: BaseViewHolder, item: PostEntity) {
        // When authorFromPost is true, the author comes from the post; otherwise from the stored
        // user info.
        if (authorFromPost) {

            Glide.with(context).load(UserPreference.HOST_IMAGE + item.headImage).apply(RequestOptions().placeholder(R.drawable.picture_image_placeholder)).into(helper.getView<ImageView>(R.id.mPostHeadImg))
            helper.setText(R.id.mPostName, item.userName)
        } else {

            // With no stored user info, the avatar and name keep whatever the holder showed
            // before.
            val userInfo = USpUtils.getInstance().userInfo
             if (userInfo!=null) {
                 Glide.with(context).load(UserPreference.HOST_IMAGE + userInfo.headImage).apply(RequestOptions().placeholder(R.drawable.picture_image_placeholder)).into(helper.getView<ImageView>(R.id.mPostHeadImg))

                 helper.setText(R.id.mPostName, userInfo.nickname)
             }

        }

        helper.setText(R.id.mPostTime, item.createTime)
        helper.setText(R.id.mPostContent, item.content)

        val mPostImgRecycle = helper.getView<RecyclerView>(R.id.mPostImgRecycle)
        mPostImgRecycle.layoutManager = GridLayoutManager(context, 3)
        // Hiding first means a row rebound to a post without images never shows the previous
        // post's grid.
        mPostImgRecycle.visibility = View.GONE
        val mList = ArrayList<ImageEntity>()
        val images = item.images
        if (images != null && images.size > 0) {
            for (path in images) {
                val entity = ImageEntity()
                // Relative image paths become full URLs by prefixing HOST_IMAGE.
                entity.path = UserPreference.HOST_IMAGE + path
                mList.add(entity)
            }

            val imgAdapter = ImgAdapter(R.layout.adapter_img_111)
            imgAdapter.setNewData(mList)
            mPostImgRecycle.adapter = imgAdapter
            // The listener captures this bind's item, so every image in the grid, whatever its
            // position, opens the same post.
            imgAdapter.setOnItemClickListener { adapter, view, position ->
                ARouter.getInstance().build("/app/postinfo").withInt("postBarId", item.id).withParcelable("data",item).navigation()
            }

            mPostImgRecycle.visibility = View.VISIBLE
        }


        helper.setText(R.id.mPostSharNum, "" + item.shareNumber)
        helper.setText(R.id.mPostMsgNum, "" + item.commonNumber)
        // The like count is also the view that gets recolored below.
        helper.setText(R.id.mPostSharUp, "" + item.praiseNumber)


        //点赞
        val mPostUpImg = helper.getView<ImageView>(R.id.mPostUpImg)
        val mPostSharUp = helper.getView<TextView>(R.id.mPostSharUp)

        // isPraise 0 selects grey text and the outline icon. Any nonzero value selects red text
        // and the filled icon.
        if (item.isPraise == 0) {
            mPostSharUp.setTextColor(context!!.resources.getColor(R.color.font_666666))
            mPostUpImg.setImageResource(R.mipmap.ic_post_up)

        } else {
            mPostSharUp.setTextColor(context!!.resources.getColor(R.color.g_red_3))
            mPostUpImg.setImageResource(R.mipmap.icon_dyd)
        }
    }
}
