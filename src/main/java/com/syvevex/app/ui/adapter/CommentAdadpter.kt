/*
 * Binds a comment row. Glide loads the avatar and the attached image from
 * UserPreference.HOST_IMAGE plus a relative path, and the row also shows the author name, time,
 * text, and the target post's content and type name. The message icon is always shown and its text
 * label is hidden. For an anonymous comment, the name set earlier is replaced with a masked form
 * from encodeName.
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

/**
 * 评论适配器
 */
class CommentAdadpter : BaseQuickAdapter<CommentEntity, BaseViewHolder>(R.layout.adapter_comment) {


    override fun convert(helper: BaseViewHolder, item: CommentEntity) {
        Glide.with(context)
                .load(UserPreference.HOST_IMAGE + item.userHeadImage)
                .apply(RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                .into(helper.getView<ImageView>(R.id.mCommentHeadImg))
        helper.setText(R.id.mCommentName, item.nickname)
        helper.setText(R.id.mCommentTime, item.createTime)
        helper.setText(R.id.mCommentContent, item.commonContent)
        //评论图标 楼主图标
        val mCommentMsg = helper.getView<ImageView>(R.id.mCommentMsg)
        val mCommentMsgTv = helper.getView<TextView>(R.id.mCommentMsgTv)
        mCommentMsg.visibility = View.VISIBLE
        mCommentMsgTv.visibility = View.GONE
        val mCommentToImg = helper.getView<ImageView>(R.id.mCommentToImg)
        mCommentToImg.visibility = View.VISIBLE
        // An empty image path hides the thumbnail, but the Glide load below still runs with only
        // the host prefix.
        if (StringUtils.isEmpty(item.image)) {
            mCommentToImg.visibility = View.GONE
        }
        Glide.with(context)
                .load(UserPreference.HOST_IMAGE + item.image)
                .apply(RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                .into(mCommentToImg)
        helper.setText(R.id.mCommentNameTo, item.content)
        helper.setText(R.id.mCommentTimeTo, item.postTypeName)
        //评论匿名
        if (item.isAnonymity == 1) {
            // Only an isAnonymity value of 1 masks the name. encodeName leaves a one-character
            // name unchanged, so the next check sets "*" in its place.
            helper.setText(R.id.mCommentName, encodeName(item.nickname))
            if (!StringUtils.isEmpty(item.nickname) && item.nickname.length == 1) {
                helper.setText(R.id.mCommentName, "*")
            }
        }
    }

    /**
     * Keeps the first character and replaces every later one with '*', so "Alice" becomes "A****";
     * an empty string comes back empty.
     */
    fun encodeName(name: String): String {
        val cs = name.toCharArray()
        val length = cs.size
        for (i in 0 until length) {
            if (i > 0 && i < cs.size) {
                cs[i] = '*'
            }
        }
        return String(cs)
    }
}
