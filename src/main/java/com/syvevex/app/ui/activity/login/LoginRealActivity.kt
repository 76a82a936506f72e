/*
 * Runs a login screen that offers four routes: mobile and password, SMS code, one-tap carrier
 * verification through JVerificationInterface, and WeChat authorization. Clicks check the typed
 * input and hand requests to mPresenter. Results come back through the ILoginContract.View
 * callbacks, and each successful route stores the token in USpUtils and calls requestInfo.
 * onResponseInfo then clears the activity stack and opens MainActivity. The WeChat result does not
 * come back to the click that started it; it arrives later as a sticky LoginWxEvent over EventBus,
 * so the activity is registered for the whole span from onCreate to onDestroy.
 */
package com.syvevex.app.ui.activity.login

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.jiguang.verifysdk.api.AuthPageEventListener
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.JVerifyUIConfig
import cn.jiguang.verifysdk.api.PreLoginListener

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientActivity
import com.syvevex.app.constant.UserPreference
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.activity.Txt
import com.syvevex.app.ui.activity.home.MainActivity
import com.syvevex.app.ui.activity.home.WebActivity
import com.syvevex.app.ui.data.JgUiUtils
import com.syvevex.app.ui.event.LoginWxEvent
import com.syvevex.app.ui.mvp.contract.ILoginContract
import com.syvevex.app.ui.mvp.model.LoginEntity
import com.syvevex.app.ui.mvp.model.UserInfoEntity
import com.syvevex.app.ui.mvp.model.WxLoginEntity
import com.syvevex.app.ui.mvp.presenter.ILoginPresenter
import com.syvevex.app.ui.weight.SoftKeyBoardListener
import com.syvevex.app.utils.USpUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginRealActivity : BaseMvpJkxClientActivity<ILoginContract.View, ILoginPresenter>(), ILoginContract.View {
    /**
     * Stays null until initData creates it. The WeChat click handler and loginAuth both
     * dereference it with !!, and loginAuth also passes it to JgUiUtils.
     */
    private var wxIApi: IWXAPI? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_real)

        // initData runs before any click listener can fire, so wxIApi already exists when the
        // handlers use it. initPermission starts the one-tap flow as soon as the screen opens, and
        // mLoginJg can start it again later.
        initView()
        initData()

        initListener()
        initPermission()

        val topBar: QMUITopBarLayout = findViewById(R.id.topbar)
        topBar.addLeftBackImageButton()
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Back closes any open LoginActivity as well as this one.
                    ActivityUtils.finishActivity(LoginActivity::class.java)
                    this@LoginRealActivity.finish()
                }
            })
        // Registration is sticky, so a LoginWxEvent posted before this point is still delivered to
        // onWxLogin once registration happens.
        EventBus.getDefault().register(this)


        // The logo is hidden while the soft keyboard is up and shown again when the keyboard
        // closes.
        SoftKeyBoardListener.setListener(this, object :
            SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
                LogUtils.d("键盘弹出")
                val mLgLogo: ImageView = findViewById(R.id.mLoginLogo)
                mLgLogo.visibility = View.GONE
            }

            override fun keyBoardHide(height: Int) {
                LogUtils.d("键盘收回")
                val mLgLogo: ImageView = findViewById(R.id.mLoginLogo)
                mLgLogo.visibility = View.VISIBLE
            }
        })
        // The WeChat entry views are shown only on API level 30 (R) and above and are hidden on
        // older versions. The mLoginWx click handler is still attached in both cases.
        if (DeviceUtils.getSDKVersionCode()>= Build.VERSION_CODES.R){
            val  mLogoTopwx = findViewById<View>(R.id.mLogoTopwx)
            val  mLgViewWxA = findViewById<View>(R.id.mLgViewWxA)
            mLogoTopwx.visibility= View.VISIBLE
            mLgViewWxA.visibility=View.VISIBLE
        }else{
            val  mLogoTopwx = findViewById<View>(R.id.mLogoTopwx)
            val  mLgViewWxA = findViewById<View>(R.id.mLgViewWxA)
            mLogoTopwx.visibility= View.GONE
            mLgViewWxA.visibility=View.GONE
        }


    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun createPresenter(): ILoginPresenter? {
        return ILoginPresenter()
    }

    /**
     * mLoginMobilePwd switches from the root panel to the mobile and password form and hides the
     * WeChat row. No handler in this activity switches back.
     */
    private fun initView() {
        val mLoginType: TextView = findViewById(R.id.mLoginMobilePwd)

        mLoginType.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                val mLoginCommon: LinearLayout = findViewById(R.id.mLoginCommon)
                val mLoginRoot: LinearLayout = findViewById(R.id.mLoginRoot)
                val mLoginWxLl: LinearLayout = findViewById(R.id.mLoginWxLl)
                mLoginCommon.visibility = View.VISIBLE
                mLoginRoot.visibility = View.GONE
                mLoginWxLl.visibility = View.GONE
            }

        })
    }

    private fun initData() {
        // checkSignature is passed as false. registerApp binds the app id so that later sendReq
        // calls reach the WeChat client.
        wxIApi = WXAPIFactory.createWXAPI(this, UserPreference.WEIXIN_APPID, false);
        wxIApi!!.registerApp(UserPreference.WEIXIN_APPID)
    }

    private fun initListener() {
        val mLoginForgetPwd: TextView = findViewById(R.id.mLoginForgetPwd)
        mLoginForgetPwd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(
                    Intent(
                        this@LoginRealActivity,
                        ForgetPwdActivity::class.java
                    )
                )
            }
        })

        val mLgRealLoginSubmit: TextView = findViewById(R.id.mLoginRootSubmit)

        mLgRealLoginSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // The root submit button only opens Txt; it sends no login request.
                startActivity(
                    Intent(this@LoginRealActivity, Txt::class.java)
                )
            }
        })

        val mLoginCommonSubmit: TextView = findViewById(R.id.mLoginCommonSubmit)
        mLoginCommonSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                loginPwd()
            }
        })

        val mLoginJg: TextView = findViewById(R.id.mLoginJg)
        mLoginJg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Runs the permission check again, which leads back through preLogin to loginAuth
                // when permission is granted.
                initPermission()
            }

        })

        val mLoginRootTxt1: TextView = findViewById(R.id.mLoginRootTxt1)
        mLoginRootTxt1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@LoginRealActivity, WebActivity::class.java)
                intent.putExtra("url", UserPreference.WEB_URL_JG_LOGIN_TEXT)
                startActivity(intent)
            }

        })
        val mLoginRootTxt2: TextView = findViewById(R.id.mLoginRootTxt2)
        mLoginRootTxt2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@LoginRealActivity, WebActivity::class.java)
                intent.putExtra("url", UserPreference.WEB_URL_PRIVACY_POLICY)
                startActivity(intent)
            }

        })

        val mYzmLogin: TextView = findViewById(R.id.mYzmLogin)
        mYzmLogin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val mobile: EditText = findViewById(R.id.mLoginCommonMobile)
                val mobileStr = mobile.text.toString()
                if (StringUtils.isEmpty(mobileStr)) {
                    ToastUtils.showShort("请输入手机号码")
                    return
                }
                // Only the length is checked, not whether the characters are digits. For example,
                // a 10-character entry is rejected, while any 11 characters pass. When the code is
                // sent, onResponseSendMsg moves on to /app/login3.
                if (mobileStr.length != 11) {
                    ToastUtils.showShort("手机号码长度不对")
                    return
                }
                // 请求发送验证码
                mPresenter.requestSendCode(mobileStr)
            }

        })
        val mPwdLogin: TextView = findViewById(R.id.mPwdLogin)
        mPwdLogin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val mobile: EditText = findViewById(R.id.mLoginCommonMobile)
                var mobileStr = mobile.text.toString()
                // When the field is empty, an empty string is passed to /app/login2.
                if (StringUtils.isEmpty(mobileStr)) {
                    mobileStr = ""
                }

                ARouter.getInstance().build("/app/login2")
                    .withString("phone", mobileStr)
                    .navigation()


            }

        })
        val mLoginWx: ImageView = findViewById(R.id.mLoginWx)
        mLoginWx.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                // When WeChat is installed, this sends a SendAuth request with scope
                // snsapi_userinfo. The authorization code comes back as a LoginWxEvent, which
                // onWxLogin handles.
                if (!wxIApi!!.isWXAppInstalled) {
                    ToastUtils.showShort("您的设备未安装微信客户端")
                    return
                }
                val req = SendAuth.Req();
                req.scope = "snsapi_userinfo"
                req.state = "wechat_sdk_demo_test"
                wxIApi!!.sendReq(req)
            }
        })

    }

    /**
     * Checks only that both fields are non-empty; unlike the SMS path there is no length check.
     * The presenter's answer arrives in onResponseLogin.
     */
    private fun loginPwd() {
        val mobile: EditText = findViewById(R.id.mLoginCommonMobile)
        val mobileStr = mobile.text.toString()
        val pwd: EditText = findViewById(R.id.mLoginCommonPwd)
        val pwdStr = pwd.text.toString()
        if (StringUtils.isEmpty(mobileStr)) {
            ToastUtils.showShort("请输入您的手机号码")
            return
        }
        if (StringUtils.isEmpty(pwdStr)) {
            ToastUtils.showShort("请输入您的密码")
            return
        }

        mPresenter.requestLogin(mobileStr, pwdStr)
    }

    /**
     * READ_PHONE_STATE must be granted before preLogin runs. If it is denied, even permanently,
     * only a toast is shown and one-tap login is not attempted.
     */
    private fun initPermission() {
        PermissionUtils.permission("android.permission.READ_PHONE_STATE")
            .callback(object : PermissionUtils.FullCallback {
                override fun onGranted(permissionsGranted: MutableList<String>) {
                    //有权限了，可以执行
                    preLogin()

                }

                override fun onDenied(
                    permissionsDeniedForever: MutableList<String>,
                    permissionsDenied: MutableList<String>
                ) {
                    ToastUtils.showShort("一键登录-权限不足")
                }

            }).request()


    }


    private fun loginAuth() {
        // When the network environment does not support verification, the failure is only logged
        // and no auth page is opened.
        if (!JVerificationInterface.checkVerifyEnable(this)) {
            LogUtils.e("[2016],msg = 当前网络环境不支持认证")
            return
        }

        // The custom UI is installed before loginAuth, so the auth page opens with the layout
        // built by JgUiUtils, which also receives the WeChat API.
        val jgUiConfig: JVerifyUIConfig = JgUiUtils.getJgUiConfig(this, wxIApi)
        JVerificationInterface.setCustomUIWithConfig(jgUiConfig)

        // The second argument, false, is the autoFinish flag. A result code of 6000 is treated as
        // success, and msg is sent to requestJg. Any other code is only logged, and every result
        // is logged again below.
        JVerificationInterface.loginAuth(this, false, { code, msg, operator ->
            if (code == 6000) {
                // 登录请求
                mPresenter.requestJg(msg)
            } else {
                LogUtils.e(msg)
            }
            LogUtils.e("Login", "[$code]message=$msg, operator=$operator")


        }, object : AuthPageEventListener() {
            override fun onEvent(cmd: Int, msg: String) {
                LogUtils.e("Login", "[onEvent]. [$cmd]message=$msg")
            }
        })

    }

    /**
     * Runs on the main thread. An event with an empty code is ignored, so no WeChat login request
     * is sent for it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onWxLogin(loginWxEvent: LoginWxEvent) {
        if (!StringUtils.isEmpty(loginWxEvent.code)) {
            mPresenter.requestWxLogin(loginWxEvent.code)
        }
    }

    override fun onResponseLogin(isSuccess: Boolean, data: ApiResponse<LoginEntity>?) {

        // The server message is shown before isSuccess is checked, so a successful login also
        // shows it. The fixed failure text appears only when a failure brought no message.
        if (data != null && !StringUtils.isEmpty(data.msg)) {
            ToastUtils.showShort(data.msg)
        } else if (!isSuccess) {
            ToastUtils.showShort("登录失败")
        }
        if (isSuccess) {
            // 登录成功，拿token，并请求获取用户信息
            val token = data!!.data.token
            USpUtils.getInstance().token = token
            mPresenter.requestInfo()
        }
    }

    /**
     * User info is stored only on success, but the activity stack is cleared and MainActivity
     * opened either way. After a failed info request, the token saved earlier is therefore kept.
     */
    override fun onResponseInfo(isSuccess: Boolean, data: ApiResponse<UserInfoEntity>?) {
        if (isSuccess) {
            USpUtils.getInstance().userInfo = data!!.data
        }
        ActivityUtils.finishAllActivities()
        startActivity(Intent(this, MainActivity::class.java))
    }

    public override fun onResponseJG(isSuccess: Boolean, data: ApiResponse<LoginEntity>?) {
        // A null response shows the generic failure toast.
        if (data != null) {
            if (!isSuccess) {
                // Failure code 1010 opens /app/settingpwd, passing the response msg as the mobile
                // extra instead of showing it as an error. Other failures show msg, or the fixed
                // text when msg is empty.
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
            } else {
                // 获取到token，请求获取用户信息
                val token = data.data.token
                USpUtils.getInstance().token = token
                mPresenter.requestInfo()
            }
        } else {
            ToastUtils.showShort("登录失败")
        }
    }

    override fun onResponseWxLogin(isSuccess: Boolean, data: ApiResponse<WxLoginEntity>?) {
        // On success, a non-empty token takes priority. Only when the token is empty does a
        // non-null wx object lead to the binding page with its unionid. When neither is present, a
        // fixed failure toast is shown.
        if (isSuccess && data != null && data.data != null) {
            if (!StringUtils.isEmpty(data.data.token)) {
                // 获取到token，请求获取用户信息
                val token = data.data.token
                USpUtils.getInstance().token = token
                mPresenter.requestInfo()
            } else if (data.data.wx != null) {
                // 未绑定注册，微信绑定手机号页面
                ARouter.getInstance().build("/app/wxbind")
                    .withString("unionid", data.data.wx.unionid)
                    .navigation()
            } else {
                ToastUtils.showShort("登录失败，请重新登录")
            }
        } else {
            // On failure, the server's msg is shown when a response exists, and the fixed text
            // otherwise.
            if (data != null) {
                ToastUtils.showShort(data.msg)
            } else {
                ToastUtils.showShort("登录失败，请重新登录")
            }
        }
    }

    override fun onResponseSendMsg(isSuccess: Boolean, data: ApiResponse<String>?) {
        if (isSuccess) {
            // The mobile field is read again when the response arrives. If the user edited it
            // after requesting the code, /app/login3 receives the edited number rather than the
            // one the code was sent to.
            val mobile: EditText = findViewById(R.id.mLoginCommonMobile)
            val mobileStr = mobile.text.toString()
            ARouter.getInstance().build("/app/login3")
                .withString("phone", mobileStr)
                .navigation()
            ToastUtils.showShort("发送验证码成功")
        } else {
            ToastUtils.showShort("发送验证码失败")
        }

    }

    override fun onResponseRegister(isSuccess: Boolean, data: ApiResponse<String>?) {
        TODO("Not yet implemented")
    }

    // 预取号
    private fun preLogin() {
        // When verification is unsupported, the one-tap button is hidden and the flow stops here.
        if (!JVerificationInterface.checkVerifyEnable(this)) {
            val mLoginJg: TextView = findViewById(R.id.mLoginJg)
            mLoginJg.visibility = View.GONE
            return
        }

        // Pre-fetch uses a 5000 ms timeout. onResult calls loginAuth whatever the code is, so a
        // failed pre-fetch still moves on to loginAuth, which checks checkVerifyEnable again.
        JVerificationInterface.preLogin(this, 5000, object : PreLoginListener {
            override fun onResult(code: Int, message: String?) {
                loginAuth()
            }
        })

    }


}
