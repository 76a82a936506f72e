/*
 * Lets the user tick one or more refund reasons from a fixed list and submits them for the order
 * passed in the intent. initData fills the adapter from MyDataUtils, and both click listeners flip
 * an entry's isCheck. The submit button joins the checked names into one comma-separated reason
 * for the presenter. onResponseOrderApply then shows either a confirmation dialog or a toast.
 */
package com.syvevex.app.ui.activity.order

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientActivity
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.adapter.ApplyRefundAdapter
import com.syvevex.app.ui.data.MyDataUtils
import com.syvevex.app.ui.dialog.IosPopupPhoneDialog
import com.syvevex.app.ui.event.ApplyRefundEvent
import com.syvevex.app.ui.mvp.contract.IOrderApplyContract
import com.syvevex.app.ui.mvp.model.CommonEntity
import com.syvevex.app.ui.mvp.presenter.IOrderApplyPresenter

import kotlinx.android.synthetic.main.activity_order_apply_refund.*

import org.greenrobot.eventbus.EventBus

class OrderApplyRefundActivity : BaseMvpJkxClientActivity<IOrderApplyContract.View, IOrderApplyPresenter>(), IOrderApplyContract.View {
    /**
     * Holds the reason entries. After initData this is the same list the adapter displays, so
     * toggling isCheck here changes what is drawn.
     */
    private var mApplyList: ArrayList<CommonEntity>? = null
    private var mApplyAdapter: ApplyRefundAdapter? = null
    @JvmField
    var orderId: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_apply_refund)
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        topbar.setTitle("申请退款")
        topbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        // Reads orderId from the intent with 0 as the default, so orderId is non-null from here
        // on; the orderId!! in the success dialog relies on this.
        orderId = intent.getIntExtra("orderId", 0)
    }

    private fun initData() {
        mApplyList = ArrayList()
        ApplyRefundRecycle.setLayoutManager(LinearLayoutManager(this))
        mApplyAdapter = ApplyRefundAdapter(mApplyList)
        ApplyRefundRecycle.setAdapter(mApplyAdapter)
        // The adapter was first built on an empty list. This reassignment, followed by setNewData,
        // switches both the field and the adapter to the prepared reasons.
        mApplyList = MyDataUtils.getOrderApplyRefundList()
        mApplyAdapter!!.setNewData(mApplyList)
    }

    private fun initListener() {
        // Tapping a row flips its checked state and redraws the whole list.
        mApplyAdapter!!.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            mApplyList!![position].isCheck = !mApplyList!![position].isCheck
            mApplyAdapter!!.setNewData(mApplyList)
            mApplyAdapter!!.notifyDataSetChanged()
        }
        // Registers the check view for child clicks, so tapping it directly also toggles the entry
        // through the listener below.
        mApplyAdapter!!.addChildClickViewIds(R.id.mApplyCheck)
        mApplyAdapter!!.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            if (view.id == R.id.mApplyCheck) {
                mApplyList!![position].isCheck = !mApplyList!![position].isCheck
                mApplyAdapter!!.setNewData(mApplyList)
                mApplyAdapter!!.notifyDataSetChanged()
            }
        }
        //申请退款
        mOrderApplyRefund.setOnClickListener {
            var reason = ""
            var hasCheck = false
            for (bean in mApplyList!!) {
                var content = bean.name
                if (bean.isCheck) {
                    // The entry with this special name uses its free-text value instead of its
                    // name. If that value is empty, a toast is shown and the whole submission is
                    // aborted.
                    if (content == "其他") {
                        content = bean.value
                        if (StringUtils.isEmpty(content)) {
                            ToastUtils.showShort("请输入其他内容")
                            return@setOnClickListener
                        }
                    }
                    // Each checked reason is appended with a trailing comma.
                    reason = "$reason$content,"
                    hasCheck = true
                }
            }
            // If no entry is checked, nothing is sent and no message is shown.
            if (hasCheck) {
                // Drops the final comma. For example, checked names A and B build "A,B,", which is
                // trimmed to "A,B".
                reason = reason.substring(0, reason.length - 1)
                mPresenter.requestOrderApply(orderId, reason)
            }
        }
    }

    override fun createPresenter(): IOrderApplyPresenter {
        return IOrderApplyPresenter()
    }

    override fun onResponseOrderApply(isSuccess: Boolean, data: ApiResponse<String>?) {
        if (isSuccess) {
            // On success, a non-cancelable dialog makes the user press its button. That button
            // opens the refund-progress route, posts ApplyRefundEvent and then closes this screen.
            IosPopupPhoneDialog(this)
                    .setTitle("提示")
                    .setDialogCancelable(false)
                    .setMessage("退款提交成功")
                    .setPositiveButton("确定") { v: View? ->
                        ARouter.getInstance().build("/app/refundprogress")
                                .withInt("orderId", orderId!!)
                                .navigation()
                        EventBus.getDefault().post(ApplyRefundEvent())
                        finish()
                    }
                    .show()
        } else {
            // On failure, the server's message is shown when present and non-empty; otherwise a
            // fixed fallback text is shown.
            if (data != null && !StringUtils.isEmpty(data.msg)) {
                ToastUtils.showShort(data.msg)
            } else {
                ToastUtils.showShort("提交失败")
            }
        }
    }
}
