/*
 * Runs the password-reset screen. The user enters a phone number and asks the presenter to send an
 * SMS code. They then fill in the verification code view and two password fields and submit. Both
 * clicks check the inputs locally and stop at the first failed check with a toast, so the
 * presenter only receives input that passed every check. The presenter answers through
 * onResponseSendSms, which starts the resend countdown on the send button, and onResponseRevise,
 * which on success shows a dialog that finishes the activity when confirmed.
 */
package com.syvevex.app.ui.activity.login

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientActivity
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.data.CountDownUtil
import com.syvevex.app.ui.dialog.IosPopupPhoneDialog
import com.syvevex.app.ui.mvp.contract.IReviseContract
import com.syvevex.app.ui.mvp.presenter.IRevisePresenter
import com.syvevex.app.ui.weight.edit.VerificationCodeView
import kotlinx.android.synthetic.main.activity_forget_pwd.*

class ForgetPwdActivity : BaseMvpJkxClientActivity<IReviseContract.View, IRevisePresenter>(),
    IReviseContract.View {

    // Holds the code that mReviseCodeView last reported as complete. It stays null until
    // onComplete fires, so until then submit stops at the code check.
    private var mCodeContent: String? = null

    override fun createPresenter(): IRevisePresenter {
        return IRevisePresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_pwd)
        initView()
        initListener()
    }

    private fun initView() {
        topbar.setTitle("忘记密码")
        topbar!!.addLeftBackImageButton().setOnClickListener { finish() }
    }

    private fun initListener() {
        // The length check only counts characters: "1380000000" (10) is rejected and "13800000000"
        // (11) is accepted.
        mReviseSendCode.setOnClickListener {
            val phoneNumber = mReviseMobile.text.toString()
            if (StringUtils.isEmpty(phoneNumber)) {
                ToastUtils.showShort("请输入手机号码")
                return@setOnClickListener
            }
            if (phoneNumber.length != 11) {
                ToastUtils.showShort("手机号码长度不对")
                return@setOnClickListener
            }
            mPresenter.requestSendSms(phoneNumber,2)
        }

        mReviseCodeView.setOnCodeFinishListener(object : VerificationCodeView.OnCodeFinishListener {
            override fun onComplete(view: View, content: String) {
                mCodeContent = content
            }

            override fun onTextChange(view: View, content: String) {

            }
        })

        // The checks run in a fixed order: phone, code, both passwords present, length, then
        // match. The toast names only the first problem; for example, "12345" in both fields fails
        // the length check before the match check is reached.
        mReviseSubmit.setOnClickListener {
            val phoneNumber = mReviseMobile.text.toString()
            if (StringUtils.isEmpty(phoneNumber)) {
                ToastUtils.showShort("请输入手机号码")
                return@setOnClickListener
            }
            if (phoneNumber.length != 11) {
                ToastUtils.showShort("手机号码长度不对")
                return@setOnClickListener
            }
            if (StringUtils.isEmpty(mCodeContent)) {
                ToastUtils.showShort("请输入验证码")
                return@setOnClickListener
            }
            val password = mReviseNewPwd.text.toString()
            val passwordTo = mReviseNewPwdTo.text.toString()
            if (StringUtils.isEmpty(password)) {
                ToastUtils.showShort("请输入密码")
                return@setOnClickListener
            }
            if (StringUtils.isEmpty(passwordTo)) {
                ToastUtils.showShort("请再次输入密码")
                return@setOnClickListener
            }

            // Only the first field is measured here; the second must equal it in the next check,
            // so it meets the same minimum.
            if (password.length < 6) {
                ToastUtils.showShort("密码长度不够")
                return@setOnClickListener
            }
            if (password != passwordTo) {
                ToastUtils.showShort("两次密码输入不匹配")
                return@setOnClickListener
            }
            // mCodeContent has already passed the emptiness check above, so it is not null at this
            // point.
            mPresenter.requestRevisePwd(mCodeContent!!,
                    phoneNumber, password)

        }

    }

    // On failure, the server's msg is shown if it has one, otherwise a generic error text. On
    // success, the dialog is not cancelable, so finish() runs only through its button.
    override fun onResponseRevise(isSuccess: Boolean, data: ApiResponse<String>?) {
        if (isSuccess) {
            IosPopupPhoneDialog(this).setTitle("提示").setDialogCancelable(false).setMessage("操作成功")
                    .setPositiveButton("确定", View.OnClickListener {
                        finish()
                    }).show()
        } else {
            if (data != null && !StringUtils.isEmpty(data.msg)) {
                ToastUtils.showShort(data.msg)
            } else {
                ToastUtils.showShort("接口错误")
            }
        }
    }

    // A successful send starts CountDownUtil's countdown on mReviseSendCode; a failed send only
    // shows a toast and leaves the button as it was.
    override fun onResponseSendSms(isSuccess: Boolean, data: ApiResponse<String>?) {
        if (isSuccess) {
            CountDownUtil.performResendCountDown(mReviseSendCode,this)
        } else {
            ToastUtils.showShort("发送验证码失败")
        }
    }
}
