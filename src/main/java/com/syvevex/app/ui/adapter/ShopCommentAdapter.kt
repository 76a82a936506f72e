/*
 * Binds customer reviews to rows: avatar, nickname, a five-slot score row, time, text, an optional
 * merchant reply and a horizontal strip of attached images. Each convert call builds fresh nested
 * adapters for the score and image RecyclerViews, so a recycled row never shows another review's
 * stars or pictures. setType stores a value that is only read when a reply is present.
 */
package com.syvevex.app.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvevex.app.R
import com.syvevex.app.constant.UserPreference
import com.syvevex.app.ui.adapter.img.ImgAdapter
import com.syvevex.app.ui.data.StoreUtils
import com.syvevex.app.ui.mvp.model.CommentEntity
import com.syvevex.app.ui.mvp.model.CommonEntity
import com.syvevex.app.ui.mvp.model.ImageEntity

class ShopCommentAdapter : BaseQuickAdapter<CommentEntity, BaseViewHolder>(R.layout.adapter_shop_comment) {

    /**
     * Set through setType and null until then; it is passed to StoreUtils.storeTypeT only when a
     * review has a merchant reply.
     */
    var typex: String? = null

    fun setType(type: String) {
        this.typex = type
    }

    override fun convert(helper: BaseViewHolder, item: CommentEntity) {
        Glide.with(context!!)
                .load(UserPreference.HOST_IMAGE + item.headImage)
                .apply(RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                .into(helper.getView<ImageView>(R.id.mCommentHeadImg))
        helper.setText(R.id.mCommentName, item.nickname)

        var commentR: RecyclerView = helper.getView(R.id.mCommentCoreRecycle)
        var commonList = ArrayList<CommonEntity>()
        var score = item.score
        // Slot i is checked when the score reaches i, so a score of 3 gives three checked and two
        // unchecked slots; 0 or less checks none and 5 or more checks all.
        for (i in 1..5) {
            var commonE = CommonEntity()
            if (score >= i) {
                commonE.isCheck = true
            } else {
                commonE.isCheck = false
            }
            commonList.add(commonE)
        }

        var scoreAdapter = ScoreAdapter2(commonList)
        // A new horizontal layout manager and adapter are attached on every bind, replacing
        // whatever the recycled row held.
        var linearLayoutManaer = LinearLayoutManager(context!!)
        linearLayoutManaer.orientation = LinearLayoutManager.HORIZONTAL
        commentR.layoutManager = linearLayoutManaer
        commentR.adapter = scoreAdapter

        helper.setText(R.id.mCommentTime, item.createTime)
        helper.setText(R.id.mCommentContent, item.content)

        var value = helper.getView<TextView>(R.id.mCommentValue)
        // Hidden when the reply is null or empty; otherwise the text is prefixed with the
        // merchant-reply label and VISIBLE is set explicitly, because a recycled row may have been
        // hidden.
        if (StringUtils.isEmpty(item.businessReply)) {
            value.visibility = View.GONE
        } else {
            if (!StringUtils.isEmpty(StoreUtils.storeTypeT(typex))) {
                value.text = "商家回应：" + item.businessReply
            } else {
                value.text = "商家回应：" + item.businessReply
            }
            value.visibility = View.VISIBLE
        }

        var commentRecycle: RecyclerView = helper.getView(R.id.mCommentRecycleImg)
        var linearLayoutManaer2 = LinearLayoutManager(context!!)
        linearLayoutManaer2.orientation = LinearLayoutManager.HORIZONTAL
        commentRecycle.layoutManager = linearLayoutManaer2
        // Attached images use the adapter_img_97 item layout in their own horizontal list.
        var imgAdapter = ImgAdapter(R.layout.adapter_img_97)
        commentRecycle.adapter = imgAdapter
        var imgList = ArrayList<ImageEntity>()
        var listImg = item.images;
        // Each stored path gets HOST_IMAGE prepended; a null or empty list leaves imgList empty,
        // which still clears the images of a recycled row.
        if (listImg != null && listImg.isNotEmpty()) {
            for (path in listImg) {
                var imgE = ImageEntity()
                imgE.path = UserPreference.HOST_IMAGE + path
                imgList.add(imgE)
            }
        }
        // setNewData replaces the nested adapter's whole list with this review's images.
        imgAdapter.setNewData(imgList)
        imgAdapter.notifyDataSetChanged()
    }

}
