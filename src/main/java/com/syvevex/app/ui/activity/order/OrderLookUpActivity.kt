/*
 * Shows a code passed in the "code" intent extra: it is drawn into two image views through
 * MyDataUtils.qrBitmap and brBitmap and is also shown as text, while initListener sets nothing.
 */
package com.syvevex.app.ui.activity.order

import android.os.Bundle
import com.syvevex.app.R
import com.syvevex.app.base.BaseJkxClientActivity
import com.syvevex.app.ui.data.MyDataUtils
import kotlinx.android.synthetic.main.activity_order_look_up.*

class OrderLookUpActivity : BaseJkxClientActivity() {
    private var code: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_look_up)
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        topbar.setTitle("查看券码")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
    }

    private fun initData() {
        // A missing extra leaves code null, and that null is passed to both drawing calls and to
        // the text view.
        code = intent.getStringExtra("code")
        MyDataUtils.qrBitmap(code, mOrderQrCodeImg, 150)
        MyDataUtils.brBitmap(code, mOrderQrCodeImgTwo, 150, 45)
        mOrderCode.text = code
    }

    private fun initListener() {

    }
}
