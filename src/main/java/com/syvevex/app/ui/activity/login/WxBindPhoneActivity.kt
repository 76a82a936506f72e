/*
 * Binds a phone number to the unionid passed in the launching intent, using an SMS verification
 * code. The user types a phone number, requests a code through the presenter, enters a 4-digit
 * code in the code view and submits it through requestChatBinding. The presenter answers through
 * the View callbacks. onResponseChatBinding picks the next step: open the password-setting route,
 * call requestWxBind, store a returned token and call requestInfo, or open the login route. A
 * successful requestInfo stores the profile, closes every open activity and starts MainActivity.
 */
package com.syvevex.app.ui.activity.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientActivity
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.activity.home.MainActivity
import com.syvevex.app.ui.data.CountDownUtil
import com.syvevex.app.ui.mvp.contract.IWxBindContract
import com.syvevex.app.ui.mvp.model.UserInfoEntity
import com.syvevex.app.ui.mvp.presenter.IWxBindPresenter
import com.syvevex.app.ui.weight.edit.VerificationCodeView
import com.syvevex.app.utils.USpUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class WxBindPhoneActivity : BaseMvpJkxClientActivity<IWxBindContract.View, IWxBindPresenter>(),
    IWxBindContract.View {
    /**
     * Read from the "unionid" intent extra in initView, so it is null if the extra is absent; it
     * is passed unchanged to requestChatBinding and to the routes this screen opens.
     */
    private var unionid: String? = null
    /**
     * Set only when the code view reports a completed entry; it stays null until then, and
     * onTextChange never updates it, so the last completed code is kept here even if the input is
     * edited afterwards.
     */
    private var mCodeContent: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wx_bind_phone)
        initView()
    }

    override fun createPresenter(): IWxBindPresenter? {
        return IWxBindPresenter()
    }

    private fun initView() {
        unionid = intent.getStringExtra("unionid")
        findViewById<QMUITopBarLayout>(R.id.topbar).setTitle("绑定手机号")
        findViewById<QMUITopBarLayout>(R.id.topbar).addLeftBackImageButton()
            .setOnClickListener { finish() }
        findViewById<VerificationCodeView>(R.id.mWxCodeView).setOnCodeFinishListener(object :
            VerificationCodeView.OnCodeFinishListener {
            override fun onComplete(view: View, content: String) {
                mCodeContent = content
            }

            override fun onTextChange(view: View, content: String) {}
        })
        findViewById<TextView>(R.id.mWxSendCode).setOnClickListener {
            val et = findViewById<EditText>(R.id.mWxMobile)
            val phone: String = et.text.toString()
            if (StringUtils.isEmpty(phone)) {
                ToastUtils.showShort("请输入手机号码")
                return@setOnClickListener
            }
            // Only the length is checked: any 11-character entry passes, while 10 or 12 characters
            // show a toast and no SMS request is made.
            if (phone.length != 11) {
                ToastUtils.showShort("手机号码长度不对")
                return@setOnClickListener
            }
            mPresenter.requestSendSms(phone, 1)
        }
        // Unlike the send-code button, submit checks the phone field only for emptiness, not for
        // length.
        findViewById<TextView>(R.id.mWxSubmit).setOnClickListener {
            val et = findViewById<EditText>(R.id.mWxMobile)
            val phone: String = et.text.toString()
            if (StringUtils.isEmpty(phone)) {
                ToastUtils.showShort("请输入手机号码")
                return@setOnClickListener
            }
            if (StringUtils.isEmpty(mCodeContent)) {
                ToastUtils.showShort("请输入验证码")
                return@setOnClickListener
            }
            // A null code gives null, which is not equal to 4, so it is rejected; a length of 3
            // such as "123" is rejected too, and passing this check makes the non-null assertion
            // below hold.
            if (mCodeContent?.length != 4) {
                ToastUtils.showShort("验证码长度不够")
                return@setOnClickListener
            }
            mPresenter.requestChatBinding(mCodeContent!!, phone, unionid)
        }
    }

    /**
     * Only success gives feedback (a toast and finishing the screen); a failure leaves the screen
     * open with no message.
     */
    override fun onResponseWxBind(isSuccess: Boolean, data: ApiResponse<String>?) {
        if (isSuccess) {
            ToastUtils.showShort("绑定成功")
            finish()
        }
    }

    override fun onResponseSendSms(isSuccess: Boolean, data: ApiResponse<String>?) {
        if (isSuccess) {
            val sendTv = findViewById<TextView>(R.id.mWxSendCode)
            // The resend countdown runs on the same TextView the user tapped to send.
            CountDownUtil.performResendCountDown(sendTv, this)
        } else {
            ToastUtils.showShort("发送验证码失败")
        }
    }

    /**
     * The cases are checked in order. Null data shows a failure toast. Code 1010 opens the
     * password-setting route whatever isSuccess is. A logged-in user goes on to requestWxBind with
     * the typed mobile. Otherwise a token in data.data is stored and used for requestInfo. A
     * success without a token opens the login route, and any non-empty msg is toasted.
     */
    override fun onResponseChatBinding(isSuccess: Boolean, data: ApiResponse<String>?) {
        if (data != null) {
            if (data.code == 1010) {//不用登录，通过微信重新设置密码即可
                ARouter.getInstance().build("/app/settingpwd").withBoolean("wxBind", true)
                    .withString("unionid", unionid)
                    .withString("mobile", findViewById<EditText>(R.id.mWxMobile).text.toString())
                    .navigation()
            } else {
                if (USpUtils.getInstance().loginStatu()) {
                    mPresenter.requestWxBind(findViewById<EditText>(R.id.mWxMobile).text.toString())
                } else {
                    if (isSuccess && !StringUtils.isEmpty(data.data)) {
                        // The token is stored before requestInfo is issued.
                        USpUtils.getInstance().token = data.data
                        mPresenter.requestInfo()
                    } else {
                        if (isSuccess) {
                            ARouter.getInstance().build("/app/login")
                                .withString("unionid", unionid)
                                .withString("mobile", findViewById<EditText>(R.id.mWxMobile).text.toString())
                                .navigation()
                        }
                        if (!StringUtils.isEmpty(data.msg)) {
                            ToastUtils.showShort(data.msg)
                        }
                    }
                }
            }
        } else {
            ToastUtils.showShort("验证失败")
        }
    }

    override fun onResponseInfo(isSuccess: Boolean, data: ApiResponse<UserInfoEntity>?) {
        if (isSuccess) {
            // Assumes a successful response always carries data. All activities, this one
            // included, are finished before MainActivity starts, so MainActivity is the only
            // screen left.
            USpUtils.getInstance().setUserInfo(data!!.data)
            ActivityUtils.finishAllActivities()
            startActivity(Intent(this@WxBindPhoneActivity, MainActivity::class.java))
        } else {
            // If loading the profile fails, the user is sent to the login route with the same
            // unionid and the typed mobile.
            ARouter.getInstance().build("/app/login")
                .withString("unionid", unionid)
                .withString("mobile", findViewById<EditText>(R.id.mWxMobile).text.toString())
                .navigation()
        }
    }
}
