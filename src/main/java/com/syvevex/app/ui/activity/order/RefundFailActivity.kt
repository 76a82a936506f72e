/*
 * Displays a fixed layout titled 退款失败 with a back button that finishes the activity; initData and
 * initListener are empty, so the screen reads no intent extras and sets no other listeners.
 */
package com.syvevex.app.ui.activity.order

import android.os.Bundle
import com.syvevex.app.R
import com.syvevex.app.base.BaseJkxClientActivity
import kotlinx.android.synthetic.main.activity_refund_fail.*

class RefundFailActivity : BaseJkxClientActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refund_fail)
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        topbar.setTitle("退款失败")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
    }

    private fun initData() {

    }

    private fun initListener() {

    }
}
