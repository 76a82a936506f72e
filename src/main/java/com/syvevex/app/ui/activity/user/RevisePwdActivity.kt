/*
 * Lets the user change their password. The submit button checks three input fields locally and
 * then asks ICgPresenter to make the change, and onResponseCg reports the outcome. The checks run
 * in a fixed order and stop at the first failure, so each tap shows at most one toast.
 */
package com.syvevex.app.ui.activity.user

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientActivity
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.dialog.IosPopupPhoneDialog
import com.syvevex.app.ui.mvp.contract.ICgPwdContract
import com.syvevex.app.ui.mvp.presenter.ICgPresenter
import kotlinx.android.synthetic.main.activity_revise_pwd.*

/*
 *修改密码
 */
class RevisePwdActivity : BaseMvpJkxClientActivity<ICgPwdContract.View, ICgPresenter>(), ICgPwdContract.View {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_revise_pwd)
        initView()
        initListener()
    }

    override fun createPresenter(): ICgPresenter {
        return ICgPresenter()
    }

    /*UI初始化*/
    private fun initView() {
        topbar.setTitle("修改密码")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
    }

    /*监听器*/
    private fun initListener() {
        mRevisePwdSubmit.setOnClickListener {
            // Fields are read as raw text with no trimming, so spaces count as characters in both
            // the empty checks and the match check.
            val nowPwd = mReviseNowPwd.text.toString()
            val newPwd = mRevisePwdNewPwd.text.toString()
            val newPwdAgain = mRevisePwdNewPwdTo.text.toString()
            if (StringUtils.isEmpty(nowPwd)) {
                ToastUtils.showShort("请输入当前密码")
                return@setOnClickListener
            }
            if (StringUtils.isEmpty(newPwd)) {
                ToastUtils.showShort("请输入修改密码")
                return@setOnClickListener
            }
            if (StringUtils.isEmpty(newPwdAgain)) {
                ToastUtils.showShort("请再次输入修改密码")
                return@setOnClickListener
            }
            // For example, "abc1" and "abc2" stop here with the mismatch toast, and no request is
            // sent.
            if (newPwd != newPwdAgain) {
                ToastUtils.showShort("修改密码两次输入不一致")
                return@setOnClickListener
            }

            // The repeated entry is sent; after the check above it equals newPwd.
            mPresenter.requestChange(nowPwd, newPwdAgain)
        }
    }

    override fun onResponseCg(isSuccess: Boolean, data: ApiResponse<String>?) {
        if (isSuccess) {
            val dialog = IosPopupPhoneDialog(this)
            // Unlike the phone-change success dialog, this one is set non-cancelable; its confirm
            // button finishes the activity.
            dialog.setTitle("提示")
                    .setDialogCancelable(false)
                    .setMessage("修改密码成功，立即返回")
                    .setPositiveButton("确定",
                            View.OnClickListener { finish() }).show()
        } else {
            // Shows the server message when there is one, and the fixed text when data is null or
            // its msg is empty.
            if (data != null && !StringUtils.isEmpty(data.msg)) {
                ToastUtils.showShort(data.msg)
            } else {
                ToastUtils.showShort("修改密码失败")
            }
        }
    }
}
