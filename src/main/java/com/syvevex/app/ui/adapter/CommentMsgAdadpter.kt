/*
 * Binds a notification row about activity on the user's posts, reusing the adapter_comment layout.
 * It loads the acting user's avatar and the post image from UserPreference.HOST_IMAGE plus a
 * relative path, swaps the icon for the text label, and fills in the post summary. The content
 * view shows the plain comment text. When hfContent is present, it instead shows a "回复 name:"
 * prefix, and a second line quotes the text being replied to.
 */
package com.syvevex.app.ui.adapter

import android.text.Html
import android.text.TextUtils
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
 * 评论我的/ 点赞我的
 */
class CommentMsgAdadpter : BaseQuickAdapter<CommentEntity, BaseViewHolder>(R.layout.adapter_comment) {


    override fun convert(helper: BaseViewHolder, item: CommentEntity) {

        // The avatar path comes from comUserHeadImage, not from userHeadImage as in
        // CommentAdadpter.
        var url = UserPreference.HOST_IMAGE + item.comUserHeadImage
        Glide.with(context)
                .load(url)
                .apply(RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                .into(helper.getView<ImageView>(R.id.mCommentHeadImg))
        helper.setText(R.id.mCommentName, item.comUserNickName)
        helper.setText(R.id.mCommentTime, item.create_time)
        // This fixed text is overwritten below, where the same mCommentContent view gets its
        // final text.
        helper.setText(R.id.mCommentContent, "顶了你的帖子")
        //评论图标 楼主图标
        val mCommentMsg = helper.getView<ImageView>(R.id.mCommentMsg)
        val mCommentMsgTv = helper.getView<TextView>(R.id.mCommentMsgTv)
        // The opposite of CommentAdadpter: the icon is hidden and the text label is shown.
        mCommentMsg.visibility = View.GONE
        mCommentMsgTv.visibility = View.VISIBLE//楼主显示
        val mCommentContent = helper.getView<TextView>(R.id.mCommentContent)
        val mCommentTvTops = helper.getView<TextView>(R.id.mCommentTvTops)
        // An empty hfContent means a direct comment, so the quote line is hidden and the raw
        // content is shown without HTML.
        if (StringUtils.isEmpty(item.hfContent)) {
            mCommentTvTops.visibility = View.GONE
            mCommentContent.text = item.content
        } else {
            mCommentTvTops.visibility = View.VISIBLE
            mCommentContent.text = Html.fromHtml(
                    "回复" + "<font color= '#487FFF'>" + htmlText(item.hfUserNickName) + "</font>" + ":" +
                            htmlText(item.content))
            // Quotes the earlier reply as "name:text", with both parts escaped.
            mCommentTvTops.text = Html.fromHtml(
                    "<font color= '#487FFF'>" + htmlText(item.hfUserNickName) + "</font>" + ":" +
                            htmlText(item.hfContent))
        }
        //图片
        val mCommentToImg = helper.getView<ImageView>(R.id.mCommentToImg)
        mCommentToImg.visibility = View.VISIBLE
        // An empty postBarImage hides the thumbnail, but the Glide load below still runs.
        if (StringUtils.isEmpty(item.postBarImage)) {
            mCommentToImg.visibility = View.GONE
        }
        Glide.with(context)
                .load(UserPreference.HOST_IMAGE + item.postBarImage)
                .apply(RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                .into(mCommentToImg)
        helper.setText(R.id.mCommentNameTo, item.postBarConten)
        helper.setText(R.id.mCommentTimeTo, item.postTypeName)
    }

    private fun htmlText(value: Any?): String = TextUtils.htmlEncode(value.toString())
}
