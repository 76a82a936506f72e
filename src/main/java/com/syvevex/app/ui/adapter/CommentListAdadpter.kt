/*
 * Renders one reply line as HTML-styled text. It picks one of four formats by comparing the
 * reply's userId and replyUserId with the optional userId set on the adapter. Names are shown in
 * dark grey, and every user-supplied value is HTML-escaped before it goes into the markup.
 */
package com.syvevex.app.ui.adapter

import android.text.Html
import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvevex.app.R
import com.syvevex.app.ui.mvp.model.CommentEntity

/**
 * 显示评论文字
 */
class CommentListAdadpter : BaseQuickAdapter<CommentEntity, BaseViewHolder>(R.layout.adapter_comment_list) {


    /**
     * Stays null until setUserId is called; while it is null, only the self-reply branch and the
     * plain branch can match.
     */
    var userId: Int? = null
    fun setUserId(userId: Int) {
        this.userId = userId
    }

    override fun convert(helper: BaseViewHolder, item: CommentEntity) {
        val view: TextView = helper.getView(R.id.mCommentListTv)
        val userId1 = item.userId
        val replyUserId = item.replyUserId
        //自己回复自己
        if (replyUserId == userId1) {
            view.text = Html.fromHtml(
                    "<font color='#222222'>" + htmlText(item.userName) + ":</font>"
                            + htmlText(item.content))
        } else if (userId != null && userId == userId1) {//评论人是登录人
            view.text = Html.fromHtml(
                    "<font color='#222222'>" + htmlText(item.userName) + "（作者）:</font>" +
                            "：回复" + "<font color='#222222'>" + htmlText(item.replyNickname) + "</font>" +
                            htmlText(item.content))
        } else if (userId != null && replyUserId.equals(userId)) {//被回复人是登录人
            view.text = Html.fromHtml(
                    "<font color='#222222'>" + htmlText(item.userName)
                            + "（作者）：" + "</font>" +
                            "回复" + "<font color='#222222'>" + htmlText(item.replyNickname) + "（作者）：" + "</font>" +
                            htmlText(item.content))
        } else {
            view.text = Html.fromHtml(
                    "<font color='#222222'>" + htmlText(item.userName)
                            + "</font> 回复 " + "<font color='#222222'>" +
                            htmlText(item.replyNickname) + "</font>" +
                            htmlText(item.content))
        }
    }

    /**
     * Escapes through toString, so "<b>" becomes "&lt;b&gt;" and is shown literally; a null value
     * becomes the text "null".
     */
    private fun htmlText(value: Any?): String = TextUtils.htmlEncode(value.toString())
}
