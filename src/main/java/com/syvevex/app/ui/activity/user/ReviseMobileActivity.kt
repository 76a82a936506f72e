/*
 * Walks the user through changing the bound phone number in three stages inside one layout:
 * confirming the stored number with an SMS code, entering a new number, then confirming that new
 * number with a second SMS code. Click listeners check the input and call the presenter. The
 * presenter's results come back through the three onResponse callbacks, which switch which panel
 * is visible or show toasts. The two code views fill mCodeContent1 and mCodeContent2, and the
 * shared type field tells onResponseSendSms which resend button should start its countdown.
 */
package com.syvevex.app.ui.activity.user

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientActivity
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.data.CountDownUtil
import com.syvevex.app.ui.dialog.IosPopupPhoneDialog
import com.syvevex.app.ui.mvp.contract.IReviseMobileContract
import com.syvevex.app.ui.mvp.presenter.IReviseMobilePresenter
import com.syvevex.app.ui.weight.edit.VerificationCodeView
import com.syvevex.app.utils.NullUtil
import com.syvevex.app.utils.USpUtils
import kotlinx.android.synthetic.main.activity_revise_mobile.*

/*
 * 手机号
 */
class ReviseMobileActivity : BaseMvpJkxClientActivity<IReviseMobileContract.View, IReviseMobilePresenter>(), IReviseMobileContract.View {

    // Set to 0 before each SMS request for the stored number and to 1 for the new number;
    // onResponseSendSms reads it to choose between mRMMCodeLodAgain and mRMMCodeAgain.
    private var type = 0
    // Filled only when the first code view reports completion; while it is null, the next button
    // shows the enter-code toast.
    private var mCodeContent1: String? = null
    private var mCodeContent2: String? = null
    // The three init calls must follow setContentView because they reach views from the inflated
    // layout.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_revise_mobile)
        initView()
        initData()
        initListener()
    }

    override fun createPresenter(): IReviseMobilePresenter {
        return IReviseMobilePresenter()
    }

    /*UI初始化*/
    private fun initView() {
        topbar.setTitle("账号与安全")
        topbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
    }

    private fun initData() {
        val userInfo = USpUtils.getInstance().userInfo
        userInfo?.let {
            // Shows the stored number in full next to the form returned by NullUtil.mobile; if no
            // user info is stored, both views keep their layout text.
            mRMMNum.text = "你的手机号:" + it.mobile
            mReMMobile.text = NullUtil.mobile(it.mobile)
        }
    }

    private fun initListener() {
        // Switches from the first panel to the code panel before checking the number, so the code
        // panel appears even when the toast reports an empty number.
        mReviseMobileSb.setOnClickListener {
            mReviseMobileOneLl.visibility = View.GONE
            mReviseMobileTwoLl.visibility = View.VISIBLE
            val userInfo = USpUtils.getInstance().userInfo
            if (userInfo != null && !StringUtils.isEmpty(userInfo.mobile)) {
                type = 0
                mPresenter.requestSendSms(userInfo.mobile, 4)
            } else {
                ToastUtils.showShort("当前手机号码为空")
            }
        }

        mReviseNext.setOnClickListener {
            // Requires exactly four characters; for example, a three-character code shows the
            // length toast and sends no request.
            if (!StringUtils.isEmpty(mCodeContent1)) {
                if (mCodeContent1!!.length == 4) {
                    mPresenter.requestMobile(mCodeContent1!!)
                } else {
                    ToastUtils.showShort("验证码长度不够")
                }
            } else {
                ToastUtils.showShort("请输入验证码")
            }
        }

        mRMMSure.setOnClickListener {
            // The number is read from the input field at submit time rather than kept from the
            // previous step.
            val mobile = mReNewMobile.text.toString()
            if (!StringUtils.isEmpty(mCodeContent2)) {
                if (mCodeContent2!!.length == 4) {
                    mPresenter.requestNewMobile(mobile, mCodeContent2!!)
                } else {
                    ToastUtils.showShort("验证码长度不够")
                }
            } else {
                ToastUtils.showShort("请输入验证码")
            }
        }

        mRMMLCode.setOnCodeFinishListener(object : VerificationCodeView.OnCodeFinishListener {
            // Partial input is ignored; only onComplete stores a code.
            override fun onTextChange(view: View, content: String) {

            }

            override fun onComplete(view: View, content: String) {
                mCodeContent1 = content
            }
        })

        mRMMCode.setOnCodeFinishListener(object : VerificationCodeView.OnCodeFinishListener {
            override fun onTextChange(view: View, content: String) {
            }

            override fun onComplete(view: View, content: String) {
                mCodeContent2 = content
            }
        })

        // Repeats the first request for the stored number and resets type to 0, so the countdown
        // runs on this button.
        mRMMCodeLodAgain.setOnClickListener {
            val userInfo = USpUtils.getInstance().userInfo
            if (userInfo != null && !StringUtils.isEmpty(userInfo.mobile)) {
                type = 0
                mPresenter.requestSendSms(userInfo.mobile, 4)
            } else {
                ToastUtils.showShort("当前手机号码为空")
            }
        }

        mReviseNewNext.setOnClickListener {
            val mobile = mReNewMobile.text.toString()
            if (StringUtils.isEmpty(mobile)) {
                ToastUtils.showShort("请输入手机号码")
                return@setOnClickListener
            }
            // Only the length is checked: a 10-digit entry shows the length toast and stays on
            // this panel, while any 11-character entry moves on.
            if (mobile.length != 11) {
                ToastUtils.showShort("手机号码长度不对")
                return@setOnClickListener
            }
            mReviseNewMobileLl.visibility = View.GONE
            mReviseMobileThereLl.visibility = View.VISIBLE
            mPresenter.requestSendSms(mobile, 4)
            type = 1
            mRMThereTips.text = "你的手机号:$mobile"
        }

        mRMMCodeAgain.setOnClickListener {
            // Sends to whatever the new-number field holds now, without repeating the empty or
            // length checks.
            type = 1
            val mobile = mReNewMobile.text.toString()
            mPresenter.requestSendSms(mobile, 4)
        }
    }

    //验证码原手机号验证结果
    override fun onResponseMobileCode(isSuccess: Boolean, data: ApiResponse<String>?) {
        // On success the code panel gives way to the new-number panel; on failure the server
        // message is shown in preference to the fixed fallback text.
        if (isSuccess) {
            mReviseMobileTwoLl.visibility = View.GONE
            mReviseNewMobileLl.visibility = View.VISIBLE
        } else {
            if (data != null && !StringUtils.isEmpty(data.msg)) {
                ToastUtils.showShort(data.msg)
            } else {
                ToastUtils.showShort("验证失败")
            }
        }
    }

    //验证码新手机号验证结果
    override fun onResponseNewMobileCode(isSuccess: Boolean, data: ApiResponse<String>?) {
        if (isSuccess) {
            // On success a dialog opens, and its confirm button closes the activity.
            val dialog = IosPopupPhoneDialog(this)
            dialog.setTitle("提示")
                    .setMessage("更改手机号成功")
                    .setPositiveButton("确定",
                            View.OnClickListener { finish() }).show()
        } else {
            if (data != null && !StringUtils.isEmpty(data.msg)) {
                ToastUtils.showShort(data.msg)
            } else {
                ToastUtils.showShort("验证手机失败")
            }
        }
    }

    //type：0表示原手机，1表示新手机
    override fun onResponseSendSms(isSuccess: Boolean, data: ApiResponse<String>?) {
        // A failed send shows a toast and starts no countdown.
        if (isSuccess) {
            if (type == 0) {
                CountDownUtil.performResendCountDown(mRMMCodeLodAgain, this)
            } else {
                CountDownUtil.performResendCountDown(mRMMCodeAgain, this)
            }
        } else {
            ToastUtils.showShort("发送验证码失败")
        }
    }
}
