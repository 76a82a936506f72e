package com.syvevex.app.ui.adapter

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * On any item tap, opens /app/picimg with the full path list read at click time; the
 * tapped position is not passed.
 */
internal class PicturePreviewItemClick(private val imagePaths: ArrayList<String>) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        // The viewer reads the list under the key "path"; both sides must use the same key.
        ARouter.getInstance().build("/app/picimg")
                .withStringArrayList("path", imagePaths)
                .navigation()
    }
}
