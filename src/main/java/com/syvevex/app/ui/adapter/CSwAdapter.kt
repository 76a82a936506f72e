/*
 * Binds one post's detail page as a multi-type list. convert picks the layout from itemType and
 * draws the post held by setTopData, the comment count with its sort highlight, or a comment with
 * its replies. setTopData and showPostAuthor only store state that is read at bind time, so they
 * need to come before the rows are bound. Avatar and image paths are appended to
 * UserPreference.HOST_IMAGE, and name taps open PersonalAlertDialog with the post's or the
 * comment's userId.
 */
package com.syvevex.app.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvevex.app.R
import com.syvevex.app.constant.UserPreference
import com.syvevex.app.ui.adapter.img.ImgAdapter
import com.syvevex.app.ui.dialog.PersonalAlertDialog
import com.syvevex.app.ui.mvp.model.CommentEntity
import com.syvevex.app.ui.mvp.model.ImageEntity
import com.syvevex.app.ui.mvp.model.PostEntity
import com.syvevex.app.utils.USpUtils

/**
 * Post detail list: itemView 1 is the post itself (from setTopData), 123 the sort bar ("N评论",
 * isCheck = sorted by time) and 2 a comment with its replies.
 */
class CSwAdapter(data: ArrayList<CommentEntity>?) : BaseMultiItemQuickAdapter<CommentEntity, BaseViewHolder>(data) {

    /**
     * As in PostAdadpter: true shows the post's author, false the stored user.
     */
    private var mAuthorFromPost = false
    private var mTopData: PostEntity? = null

    /**
     * Each code maps to its layout and to a branch of convert; other itemType values bind nothing,
     * so a new type needs both.
     */
    init {
        addItemType(1, R.layout.adapter_csw_top)
        addItemType(123, R.layout.adapter_csw_sort)
        addItemType(2, R.layout.adapter_csw_comment)
    }

    fun showPostAuthor(authorFromPost: Boolean) {
        mAuthorFromPost = authorFromPost
    }

    /**
     * This only stores the post; rows already bound keep the old post until they are bound again.
     */
    fun setTopData(topData: PostEntity) {
        mTopData = topData
    }

    override fun convert(helper: BaseViewHolder, item: CommentEntity) {
        when (item.itemType) {
            1 -> convertTop(helper)
            123 -> convertSort(helper, item)
            2 -> convertComment(helper, item)
        }
    }

    private fun convertTop(helper: BaseViewHolder) {
        // Without setTopData the row keeps whatever it last showed.
        val post = mTopData ?: return
        var headImage: String? = null
        var name: String? = null
        // The name and avatar come from the post or from the stored user; with no stored user both
        // stay null.
        if (mAuthorFromPost) {
            headImage = post.headImage
            name = post.userName
        } else {
            val userInfo = USpUtils.getInstance().userInfo
            if (userInfo != null) {
                headImage = userInfo.headImage
                name = userInfo.nickname
            }
        }
        Glide.with(context).load(UserPreference.HOST_IMAGE + headImage)
            .apply(RequestOptions().placeholder(R.drawable.picture_image_placeholder))
            .into(helper.getView<ImageView>(R.id.mPostHeadImg))
        helper.setText(R.id.mPostName, name)
        // The tap always uses post.userId, even when the stored user's name is shown.
        helper.getView<TextView>(R.id.mPostName).setOnClickListener {
            PersonalAlertDialog(context, PostAuthorChatCallback).setUserId(post.userId).show()
        }
        helper.setText(R.id.mPostDate, post.createTime)
        helper.setText(R.id.mPostContent, post.content)

        // Taps on any image open the viewer with all of the post's images.
        val mPostImgRecycle = helper.getView<RecyclerView>(R.id.mPostImgRecycle)
        val images = post.images
        // Two paths fill two cells of the three-column grid; both lists hold the same full URLs in
        // the same order.
        if (images != null && images.size > 0) {
            val mList = ArrayList<ImageEntity>()
            val imagePaths = ArrayList<String>()
            for (path in images) {
                val entity = ImageEntity()
                entity.path = UserPreference.HOST_IMAGE + path
                mList.add(entity)
                imagePaths.add(entity.path)
            }
            mPostImgRecycle.layoutManager = GridLayoutManager(context, 3)
            val imgAdapter = ImgAdapter(R.layout.adapter_img_111)
            imgAdapter.setNewData(mList)
            imgAdapter.setOnItemClickListener(PicturePreviewItemClick(imagePaths))
            mPostImgRecycle.adapter = imgAdapter
            mPostImgRecycle.visibility = View.VISIBLE
        } else {
            // The grid is hidden when there are no images, so a reused row does not keep another
            // post's grid.
            mPostImgRecycle.visibility = View.GONE
        }

        // Concatenation with an empty string makes each count a String for setText.
        helper.setText(R.id.mPostSharNum, "" + post.shareNumber)
        helper.setText(R.id.mPostMsgNum, "" + post.commonNumber)
        helper.setText(R.id.mPostSharUp, "" + post.praiseNumber)
        val mPostUpImg = helper.getView<ImageView>(R.id.mPostUpImg)
        val mPostSharUp = helper.getView<TextView>(R.id.mPostSharUp)
        // An isPraise of 0 gives the grey count and ic_post_up; any other value gives the red
        // count and icon_dyd.
        if (post.isPraise == 0) {
            mPostSharUp.setTextColor(context.resources.getColor(R.color.font_666666))
            mPostUpImg.setImageResource(R.mipmap.ic_post_up)
        } else {
            mPostSharUp.setTextColor(context.resources.getColor(R.color.g_red_3))
            mPostUpImg.setImageResource(R.mipmap.icon_dyd)
        }
    }

    private fun convertSort(helper: BaseViewHolder, item: CommentEntity) {
        helper.setText(R.id.mPostCommentNum, item.content)
        // isCheck means sorted by time, otherwise by heat.
        if (item.isCheck) {
            // The chosen sort is drawn in g_222222 and the other in font_999999; isCheck true
            // highlights mPostTime.
            helper.setTextColor(R.id.mPostTime, context.resources.getColor(R.color.g_222222))
            helper.setTextColor(R.id.mPostHot, context.resources.getColor(R.color.font_999999))
        } else {
            helper.setTextColor(R.id.mPostHot, context.resources.getColor(R.color.g_222222))
            helper.setTextColor(R.id.mPostTime, context.resources.getColor(R.color.font_999999))
        }
    }

    private fun convertComment(helper: BaseViewHolder, item: CommentEntity) {
        Glide.with(context).load(UserPreference.HOST_IMAGE + item.headImage)
            .apply(RequestOptions().placeholder(R.drawable.picture_image_placeholder))
            .into(helper.getView<ImageView>(R.id.mCommentHeadImg))
        helper.setText(R.id.mCommentName, item.userName)
        helper.getView<TextView>(R.id.mCommentName).setOnClickListener {
            PersonalAlertDialog(context, CommentAuthorChatCallback).setUserId(item.userId).show()
        }
        helper.setText(R.id.mCommentTime, item.createTime)
        helper.setText(R.id.mCommentContent, item.content)

        // Replies: the first one only, or all of them once the toggle is checked.
        val mCommentSon = helper.getView<RecyclerView>(R.id.mCommentSon)
        val mCommentSonTv = helper.getView<TextView>(R.id.mCommentSonTv)
        val replies = item.commentList
        // With no replies both views are hidden and nothing more is bound.
        if (replies == null || replies.isEmpty()) {
            mCommentSon.visibility = View.GONE
            mCommentSonTv.visibility = View.GONE
            return
        }
        // A fresh reply adapter is made at each bind, so a reused row never shows another
        // comment's replies.
        val mCListAdapter = CommentListAdadpter()
        // Without a post set, the reply adapter gets no user id.
        if (mTopData != null) mCListAdapter.setUserId(mTopData!!.userId)
        mCommentSon.layoutManager = LinearLayoutManager(context)
        mCommentSon.adapter = mCListAdapter
        mCommentSon.visibility = View.VISIBLE
        if (item.isCheck) {
            // A copy, so the reply adapter's list is separate from item.commentList.
            mCListAdapter.setNewData(ArrayList(replies))
            mCommentSonTv.text = "收起全部" + replies.size + "条回复"
        } else {
            // Example: 4 replies with isCheck false show replies[0] only and a count of 4; index 0
            // exists because the list is non-empty.
            val list = ArrayList<CommentEntity>()
            list.add(replies[0])
            mCListAdapter.setNewData(list)
            mCommentSonTv.text = "查看全部" + replies.size + "条回复"
        }
        // One reply already shows in full, so the toggle appears only from two replies;
        // CSwCommentToggleClick gets the item, the reply adapter and the text view.
        if (replies.size > 1) {
            mCommentSonTv.visibility = View.VISIBLE
            mCommentSonTv.setOnClickListener(CSwCommentToggleClick(item, mCListAdapter, mCommentSonTv))
        } else {
            mCommentSonTv.visibility = View.GONE
        }
    }
}
