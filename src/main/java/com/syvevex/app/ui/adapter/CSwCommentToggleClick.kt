/*
 * Switches a parent comment between listing all of its replies and listing only the first one. The
 * isCheck flag on the shared CommentEntity records the current state. The reply adapter receives
 * either the full list or a one-item list, and the label shows the total reply count in both
 * cases.
 */
package com.syvevex.app.ui.adapter

import android.view.View
import android.widget.TextView
import com.syvevex.app.ui.mvp.model.CommentEntity

internal class CSwCommentToggleClick(private val commentEntity: CommentEntity, private val mCListAdapter: CommentListAdadpter, private val mCommentSonTv: TextView) : View.OnClickListener {

    override fun onClick(view: View) {
        commentEntity.isCheck = !commentEntity.isCheck
        if (commentEntity.isCheck) {
            mCListAdapter.setNewData(commentEntity.commentList)
            mCommentSonTv.text = "收起全部" + commentEntity.commentList.size + "条回复"
        } else {
            // Collapsing reads index 0, so commentList must not be empty.
            val entity = commentEntity.commentList[0]
            val list = ArrayList<CommentEntity>()
            list.add(entity)
            mCListAdapter.setNewData(list)
            mCommentSonTv.text = "查看全部" + commentEntity.commentList.size + "条回复"
        }
        mCListAdapter.notifyDataSetChanged()
    }
}
