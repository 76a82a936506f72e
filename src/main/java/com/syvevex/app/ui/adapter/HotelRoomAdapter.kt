/*
 * Binds one editable guest row per CommonEntity and writes typed text back into item.value, so the
 * adapter's data list holds the current input. The watcher is kept in the view's tag, which lets a
 * recycled view drop it before rebinding. Only one row shows the mroomRz label.
 */
package com.syvevex.app.ui.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvevex.app.R
import com.syvevex.app.ui.mvp.model.CommonEntity

class HotelRoomAdapter : BaseQuickAdapter<CommonEntity, BaseViewHolder>(R.layout.adapter_hotel_room) {
    override fun convert(helper: BaseViewHolder, item: CommonEntity) {
        val guestLabel = helper.getView<TextView>(R.id.mroomRz)
        val guestEt = helper.getView<TextView>(R.id.mroomEt)
        // The watcher of an earlier bind of this view is removed first, so neither this text nor
        // later typing reaches an earlier item.
        (guestEt.tag as? TextWatcher)?.let { guestEt.removeTextChangedListener(it) }
        // The text is set while no watcher is attached, so loading the value does not write it
        // back.
        guestEt.text = item.value
        guestLabel.visibility = View.GONE
        // With three or more rows the label goes on position 1, otherwise on position 0; for
        // example, with two rows the first one gets the label.
        if (data.size > 2) {
            when {
                helper.position == 1 -> guestLabel.visibility = View.VISIBLE
            }
        } else {
            when {
                helper.position == 0 -> guestLabel.visibility = View.VISIBLE
            }
        }
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                item.value = s.toString()
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        }
        guestEt.addTextChangedListener(watcher)
        guestEt.tag = watcher
    }
}
