/*
 * Same binding as IgAdapter (title into tv, item.img into im as a drawable resource), but it
 * inflates the adapter_ig_min layout.
 */
package com.syvevex.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvevex.app.R
import com.syvevex.app.ui.mvp.model.CommonEntity

/**
 * 首页快捷入口
 */
class IgAdapterMin : BaseQuickAdapter<CommonEntity, BaseViewHolder>(R.layout.adapter_ig_min) {
    override fun convert(helper: BaseViewHolder, item: CommonEntity) {
        helper.setText(R.id.tv, item.title)
        helper.setImageResource(R.id.im, item.img)
    }
}
