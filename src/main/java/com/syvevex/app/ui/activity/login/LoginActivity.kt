/*
 * Drives the login screen: password login, a WeChat code that arrives as a sticky EventBus event,
 * and the presenter's responses to both. Every path that receives a token stores it through
 * USpUtils and then calls requestInfo. onResponseInfo closes all activities and opens MainActivity
 * whether or not the info call succeeded. A response code of 1010 routes to /app/settingpwd, and a
 * WeChat login with no token but a wx record routes to /app/wxbind.
 */
package com.syvevex.app.ui.activity.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientActivity
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.activity.Txt
import com.syvevex.app.ui.activity.home.MainActivity
import com.syvevex.app.ui.event.LoginWxEvent
import com.syvevex.app.ui.mvp.contract.ILoginContract
import com.syvevex.app.ui.mvp.model.LoginEntity
import com.syvevex.app.ui.mvp.model.UserInfoEntity
import com.syvevex.app.ui.mvp.model.WxLoginEntity
import com.syvevex.app.ui.mvp.presenter.ILoginPresenter
import com.syvevex.app.ui.weight.SoftKeyBoardListener
import com.syvevex.app.utils.USpUtils
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginActivity : BaseMvpJkxClientActivity<ILoginContract.View, ILoginPresenter>(),
    ILoginContract.View {

    override fun onResponseSendMsg(isSuccess: Boolean, data: ApiResponse<String>?) {

    }

    private var mPhoneStr: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        initView()
        initData()
        initListener()
        topbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        // mPhoneStr is the "phone" extra and is null when absent. It only prefills the field; the
        // 1010 route in onResponseLogin reads the number from the field, as the user left it.
        mPhoneStr = intent.getStringExtra("phone")
        mLoginCommonMobile.setText(mPhoneStr)
        // Because the subscriber is sticky, a LoginWxEvent posted before this point is delivered
        // during register(), so onWxLogin can run right here.
        EventBus.getDefault().register(this)
        SoftKeyBoardListener.setListener(
            this,
            object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                override fun keyBoardShow(height: Int) {
                    LogUtils.d("键盘弹出")
                    mLoginLogo.visibility = View.GONE
                }

                override fun keyBoardHide(height: Int) {
                    LogUtils.d("键盘收回")
                    mLoginLogo.visibility = View.VISIBLE
                }
            })

    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the register call in onCreate; without it, EventBus would keep a
        // reference to the destroyed activity and keep delivering events to it.
        EventBus.getDefault().unregister(this)
    }

    override fun createPresenter(): ILoginPresenter {
        return ILoginPresenter()
    }

    private fun initView() {
        // Switches from the initial layout to the phone-and-password form by showing mLoginCommon
        // and hiding mLoginRoot and the WeChat row; nothing in this class switches back.
        mLoginMobilePwd.setOnClickListener {
            mLoginCommon.visibility = View.VISIBLE
            mLoginRoot.visibility = View.GONE
            mLoginWxLl.visibility = View.GONE
        }
    }

    private fun initListener() {
        mLoginForgetPwd.setOnClickListener {
            startActivity(Intent(this, ForgetPwdActivity::class.java))
        }
        mLoginRootSubmit.setOnClickListener {
            startActivity(Intent(this, Txt::class.java))
        }
        mLoginCommonSubmit.setOnClickListener {
            loginPwd()
        }

        mLoginJg.setOnClickListener {

        }
    }

    /**
     * Only emptiness is checked here, so any non-empty phone and password reach requestLogin.
     */
    private fun loginPwd() {
        val phone = mLoginCommonMobile.text.toString()
        val pwd = mLoginCommonPwd.text.toString()
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入您的手机号码")
            return
        }
        if (StringUtils.isEmpty(pwd)) {
            ToastUtils.showShort("请输入您的密码")
            return
        }
        mPresenter.requestLogin(phone, pwd)
    }

    /**
     * An event posted before registration is still delivered, always on the main thread; an empty
     * code is ignored.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    fun onWxLogin(loginWxEvent: LoginWxEvent) {
        if (!StringUtils.isEmpty(loginWxEvent.code)) {
            val code = loginWxEvent.code
            mPresenter.requestWxLogin(code)
        }
    }

    /**
     * The toast comes before the success check, so it appears on success and failure alike.
     * Generic failure text is shown when a failure has no msg.
     */
    override fun onResponseLogin(isSuccess: Boolean, data: ApiResponse<LoginEntity>?) {
        if (data != null && !StringUtils.isEmpty(data.msg)) {
            ToastUtils.showShort(data.msg)
        } else if (!isSuccess) {
            ToastUtils.showShort("登录失败")
        }
        // On success, the token comes from data!!.data. The 1010 check below is separate from this
        // branch and looks only at data.code, so it can also fire after a successful login.
        if (isSuccess) {
            val loginEntity = data!!.data
            val sp = USpUtils.getInstance()
            sp.setToken(loginEntity.token)
            mPresenter.requestInfo()
        }
        if (data != null) {
            if (data.code == 1010) {
                ARouter.getInstance().build("/app/settingpwd")
                    .withString("mobile", mLoginCommonMobile.text.toString())
                    .navigation()
            }
        }

    }

    /**
     * Even when isSuccess is false, all activities (this one included) are closed and MainActivity
     * is started. In that case no user info is stored, though any token saved earlier remains.
     */
    override fun onResponseInfo(isSuccess: Boolean, data: ApiResponse<UserInfoEntity>?) {
        if (isSuccess) {
            val sp = USpUtils.getInstance()
            sp.setUserInfo(data!!.data)
        }
        ActivityUtils.finishAllActivities();
        startActivity(Intent(this, MainActivity::class.java))
    }

    /**
     * Unlike onResponseLogin, code 1010 is checked only on failure, and its route passes data.msg
     * as the mobile value instead of the field text. A null response shows the generic failure
     * toast.
     */
    override fun onResponseJG(isSuccess: Boolean, data: ApiResponse<LoginEntity>?) {
        if (data != null) {
            if (isSuccess) {
                val loginEntity = data.data
                val sp = USpUtils.getInstance()
                sp.setToken(loginEntity.token)
                mPresenter.requestInfo()
            } else {
                if (data.code == 1010) {
                    ARouter.getInstance().build("/app/settingpwd")
                        .withString("mobile", data.msg)
                        .navigation()
                } else {
                    if (!StringUtils.isEmpty(data.msg)) {
                        ToastUtils.showShort(data.msg)
                    } else {
                        ToastUtils.showShort("登录失败")
                    }
                }
            }
        } else {
            ToastUtils.showShort("登录失败")
        }
    }

    /**
     * A success with a body has three outcomes: a non-empty token logs in, otherwise a wx record
     * sends its unionid to /app/wxbind, otherwise a retry toast is shown. Without success, the
     * server msg is shown, or the retry text when there is no response at all.
     */
    override fun onResponseWxLogin(isSuccess: Boolean, data: ApiResponse<WxLoginEntity>?) {
        if (isSuccess && data != null && data.data != null) {
            if (!StringUtils.isEmpty(data.data.token)) {
                val sp = USpUtils.getInstance()
                sp.setToken(data.data.token)
                mPresenter.requestInfo()
            } else {
                if (data.data.wx != null) {
                    ARouter.getInstance().build("/app/wxbind")
                        .withString("unionid", data.data.wx.unionid)
                        .navigation()
                } else {
                    ToastUtils.showShort("登录失败，请重新登录")
                }
            }
        } else {
            if (data != null) {
                ToastUtils.showShort(data.msg)
            } else {
                ToastUtils.showShort("登录失败，请重新登录")
            }
        }
    }

    override fun onResponseRegister(isSuccess: Boolean, data: ApiResponse<String>?) {
        TODO("Not yet implemented")
    }

    private fun initData() {}

}
