/*
 * Binds each row only by attaching a new, empty CommentListAdadpter to its nested mCommentSon
 * list; the CommentEntity item itself is never read.
 */
package com.syvevex.app.ui.adapter

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvevex.app.R
import com.syvevex.app.ui.mvp.model.CommentEntity

/**
 * 评论适配器
 */
class CommentDAdadpter : BaseQuickAdapter<CommentEntity, BaseViewHolder>(R.layout.adapter_comment_d) {

    override fun convert(helper: BaseViewHolder, item: CommentEntity) {
        helper.getView<RecyclerView>(R.id.mCommentSon)
                .adapter = CommentListAdadpter()
    }

}
