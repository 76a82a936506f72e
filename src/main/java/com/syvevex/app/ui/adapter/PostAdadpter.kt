/*
 * Binds PostEntity rows in adapter_post2: author avatar and name, time, content, a three-column
 * image grid, share, comment and like counts, and like state. The author source is chosen by
 * authorFromPost, which convert reads at bind time, so changing it through showPostAuthor affects
 * only rows bound afterwards. Each bind builds a fresh ImgAdapter from the post's relative image
 * paths and places it in a NoTouchRecyclerViewX, hiding the grid when there are no images.
 */
package com.syvevex.app.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvevex.app.R
import com.syvevex.app.constant.UserPreference
import com.syvevex.app.ui.adapter.img.ImgAdapter
import com.syvevex.app.ui.mvp.model.ImageEntity
import com.syvevex.app.ui.mvp.model.PostEntity
import com.syvevex.app.ui.weight.NoTouchRecyclerViewX
import com.syvevex.app.utils.USpUtils

/**
 * Post row. When authorFromPost is true, the avatar and name come from the post; otherwise they
 * come from the user info stored in USpUtils.
 */
class PostAdadpter : BaseQuickAdapter<PostEntity, BaseViewHolder> {
    constructor() : super(R.layout.adapter_post2)

    /**
     * The default false means rows show the stored user's avatar and nickname instead of each
     * post's author.
     */
    var authorFromPost = false
    fun showPostAuthor(authorFromPost: Boolean) {
        this.authorFromPost = authorFromPost
    }

    override fun convert(helper: BaseViewHolder, item: PostEntity) {
        if (authorFromPost) {

            Glide.with(context).load(UserPreference.HOST_IMAGE + item.headImage).apply(RequestOptions().placeholder(R.drawable.picture_image_placeholder)).into(helper.getView<ImageView>(R.id.mPostHeadImg))
            helper.setText(R.id.mPostName, item.userName)
        } else {

            // When no user info is stored, the avatar and name views are not assigned in this
            // bind.
            val userInfo = USpUtils.getInstance().userInfo
             if (userInfo!=null) {
                 Glide.with(context).load(UserPreference.HOST_IMAGE + userInfo.headImage).apply(RequestOptions().placeholder(R.drawable.picture_image_placeholder)).into(helper.getView<ImageView>(R.id.mPostHeadImg))
                 helper.setText(R.id.mPostName, userInfo.nickname)
             }

        }

        helper.setText(R.id.mPostTime, item.createTime)
        helper.setText(R.id.mPostContent, item.content)

        val mPostImgRecycle = helper.getView<NoTouchRecyclerViewX>(R.id.mPostImgRecycle)
        // A new three-span GridLayoutManager is set on each bind, so five images lay out as a row
        // of 3 and then a row of 2.
        mPostImgRecycle.layoutManager = GridLayoutManager(context, 3)
        val mList = ArrayList<ImageEntity>()
        val images = item.images
        // A null or empty images list hides the grid instead of creating an adapter.
        if (images != null && images.size > 0) {
            for (path in images) {
                val entity = ImageEntity()
                // Each relative path is prefixed with HOST_IMAGE, so "a.jpg" becomes HOST_IMAGE +
                // "a.jpg".
                entity.path = UserPreference.HOST_IMAGE + path
                mList.add(entity)
            }

            val imgAdapter = ImgAdapter(R.layout.adapter_img_111)
            imgAdapter.setNewData(mList)
            mPostImgRecycle.adapter = imgAdapter
            mPostImgRecycle.visibility = View.VISIBLE
        }else{
            mPostImgRecycle.visibility = View.GONE
        }


        // String concatenation turns each count into text before it is bound.
        helper.setText(R.id.mPostSharNum, "" + item.shareNumber)
        helper.setText(R.id.mPostMsgNum, "" + item.commonNumber)
        helper.setText(R.id.mPostSharUp, "" + item.praiseNumber)


        //点赞
        val mPostUpImg = helper.getView<ImageView>(R.id.mPostUpImg)
        val mPostSharUp = helper.getView<TextView>(R.id.mPostSharUp)

        // An isPraise of 0 means not liked and shows the grey count with the outline icon. Any
        // other value shows the red count with the filled icon.
        if (item.isPraise == 0) {
            mPostSharUp.setTextColor(context!!.resources.getColor(R.color.font_666666))
            mPostUpImg.setImageResource(R.mipmap.ic_post_up)

        } else {
            mPostSharUp.setTextColor(context!!.resources.getColor(R.color.g_red_3))
            mPostUpImg.setImageResource(R.mipmap.icon_dyd)
        }
    }
}
