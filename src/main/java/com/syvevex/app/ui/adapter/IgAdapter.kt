/*
 * Binds a home shortcut entry in the adapter_ig layout: item.title goes into the tv text view and
 * item.img into im as a drawable resource.
 */
package com.syvevex.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvevex.app.R
import com.syvevex.app.ui.mvp.model.CommonEntity

/**
 * 首页快捷入口
 */
class IgAdapter : BaseQuickAdapter<CommonEntity, BaseViewHolder>(R.layout.adapter_ig) {
    override fun convert(helper: BaseViewHolder, item: CommonEntity) {
        helper.setText(R.id.tv, item.title)
        helper.setImageResource(R.id.im, item.img)
    }
}
