/*
 * Binds a CommentEntity into the shared adapter_comment layout as a "liked your post" notice. It
 * shows the liker's avatar, nickname and time, a fixed line "顶了你的帖子", and the liked post's image,
 * content and type name. The reply-related message icon and text are hidden on every bind, since
 * this list shows only like notices.
 */
package com.syvevex.app.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvevex.app.R
import com.syvevex.app.constant.UserPreference
import com.syvevex.app.ui.mvp.model.CommentEntity

class PariseAdadpter : BaseQuickAdapter<CommentEntity, BaseViewHolder> {
    constructor() : super(R.layout.adapter_comment)

    override fun convert(helper: BaseViewHolder, item: CommentEntity) {


        // The avatar comes from userHeadImage prefixed with HOST_IMAGE, with no center crop,
        // unlike the post image below.
        Glide.with(context).load(UserPreference.HOST_IMAGE + item.userHeadImage).apply(RequestOptions().placeholder(R.drawable.picture_image_placeholder)).into(helper.getView<ImageView>(R.id.mCommentHeadImg))
        helper.setText(R.id.mCommentName, item.nickname)
        helper.setText(R.id.mCommentTime, item.createTime)
        helper.setText(R.id.mCommentContent, "顶了你的帖子")

        val mCommentMsg = helper.getView<ImageView>(R.id.mCommentMsg)
        val mCommentMsgTv = helper.getView<TextView>(R.id.mCommentMsgTv)
        mCommentMsg.visibility = View.GONE
        mCommentMsgTv.visibility = View.GONE

        val mCommentToImg = helper.getView<ImageView>(R.id.mCommentToImg)

        mCommentToImg.visibility = View.VISIBLE
        // The post image defaults to visible and is hidden only when item.image is null or empty.
        // The Glide load still runs in both cases.
        if (StringUtils.isEmpty(item.image)) {
            mCommentToImg.visibility = View.GONE
        }
        Glide.with(context).load(UserPreference.HOST_IMAGE + item.image).apply(RequestOptions().placeholder(R.drawable.picture_image_placeholder)).into(mCommentToImg)

        // These two views, named for a target name and time, receive the post's content and its
        // type name.
        helper.setText(R.id.mCommentNameTo, item.content)
        helper.setText(R.id.mCommentTimeTo, item.postTypeName)

    }
}
