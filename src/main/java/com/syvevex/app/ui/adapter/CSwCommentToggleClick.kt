package com.syvevex.app.ui.adapter

import android.view.View
import android.widget.TextView
import com.syvevex.app.ui.mvp.model.CommentEntity
import kotlin.jvm.internal.Ref

internal class CSwCommentToggleClick(private val commentEntity: CommentEntity, private val mCListAdapter: Ref.ObjectRef<*>, private val mCommentSonTv: Ref.ObjectRef<*>) : View.OnClickListener {

    override fun onClick(view: View) {
        // When checked, every reply shows with a collapse label; when unchecked, only the first
        // reply shows with a show-all label. Both labels carry the total count.
        commentEntity.isCheck = !commentEntity.isCheck
        if (commentEntity.isCheck) {
            (mCListAdapter.element as CommentListAdadpter).setNewData(commentEntity.commentList)
            (mCommentSonTv.element as TextView).text = "收起全部" + commentEntity.commentList.size + "条回复"
        } else {
            // Needs at least one reply: an empty commentList throws here.
            val entity = commentEntity.commentList[0]
            val list = ArrayList<CommentEntity>()
            list.add(entity)
            (mCListAdapter.element as CommentListAdadpter).setNewData(list)
            (mCommentSonTv.element as TextView).text = "查看全部" + commentEntity.commentList.size + "条回复"
        }
        (mCListAdapter.element as CommentListAdadpter).notifyDataSetChanged()
    }
}
