/*
 * Runs the account and security screen: links to the mobile and password change screens, plus a
 * WeChat bind/unbind toggle. The toggle label comes from the cached user info's isBindingWx field.
 * Binding starts a WeChat SendAuth request. The resulting code arrives as a sticky LoginWxEvent
 * through EventBus, goes to requestWxLogin, and the returned unionid is passed to requestWxBind.
 * Unbinding calls requestWxBind directly. Either way a successful bind reply triggers requestInfo,
 * and onResponseInfo caches the fresh info and resets the label. EventBus registration happens in
 * initView and is undone in onDestroy.
 */
package com.syvevex.app.ui.activity.user

import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientActivity
import com.syvevex.app.constant.UserPreference
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.dialog.IosPopupPhoneDialog
import com.syvevex.app.ui.event.LoginWxEvent
import com.syvevex.app.ui.mvp.contract.ISysContract
import com.syvevex.app.ui.mvp.model.UserInfoEntity
import com.syvevex.app.ui.mvp.model.WxLoginEntity
import com.syvevex.app.ui.mvp.presenter.ISysPresenter
import com.syvevex.app.utils.USpUtils
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_account.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AccountActivity : BaseMvpJkxClientActivity<ISysContract.View?, ISysPresenter?>(), ISysContract.View {
    /**
     * Created and registered with WEIXIN_APPID in initView. The bind dialog uses it both to check
     * that WeChat is installed and to send the auth request.
     */
    internal var wxIApi: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account)
        initView()
        initListener()
    }
    private fun initView() {
        topbar.setTitle("账号与安全")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
        wxIApi = WXAPIFactory.createWXAPI(this, UserPreference.WEIXIN_APPID, false)
        wxIApi!!.registerApp(UserPreference.WEIXIN_APPID)
        val userInfo = USpUtils.getInstance()!!.userInfo
        // Without cached user info, the label text is left unchanged.
        if (null != userInfo) {
            if (userInfo.isBindingWx == 0) {
                mAccountBindWXTx.text = "绑定微信"
            } else {
                mAccountBindWXTx.text = "解绑微信"
            }
        }
        // Because onWxLogin subscribes with sticky=true, a LoginWxEvent posted before this
        // registration is still delivered right after it.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun initListener() {
        mAccountMobile.setOnClickListener { startActivity(Intent(this@AccountActivity, ReviseMobileActivity::class.java)) }
        mAccountBindWX.setOnClickListener {
            // User info is read at click time, so a refresh cached by onResponseInfo decides which
            // dialog appears.
            val userInfo = USpUtils.getInstance()!!.userInfo
            if (null != userInfo) {
                if (userInfo.isBindingWx == 0) {
                    IosPopupPhoneDialog(this@AccountActivity)
                            .setTitle("提示").setMessage("是否绑定微信?")
                            .setPositiveButton("确定") {
                                if (!wxIApi!!.isWXAppInstalled) {
                                    ToastUtils.showShort("您的设备未安装微信客户端")
                                } else {
                                    val req = SendAuth.Req()
                                    req.scope = "snsapi_userinfo"
                                    // The scope and state values are sent with the request exactly
                                    // as written here.
                                    req.state = "wechat_sdk_demo_test"
                                    wxIApi!!.sendReq(req)
                                }
                            }.setNegativeButton("取消") {
                            }.show()
                } else {
                    IosPopupPhoneDialog(this@AccountActivity)
                            .setTitle("提示").setMessage("是否解除绑定")
                            .setPositiveButton("确定") {
                                mPresenter!!.requestWxBind(0, "")
                            }.setNegativeButton("取消") {
                            }.show()
                }
            }
        }
        mAccountUserPwd.setOnClickListener { startActivity(Intent(this@AccountActivity, RevisePwdActivity::class.java)) }
    }

    /**
     * Receives the auth code produced by the SendAuth request and continues the bind flow on the
     * main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onWxLogin(loginWxEvent: LoginWxEvent) {
        // An empty or null code is ignored, so no login request is made.
        if (!StringUtils.isEmpty(loginWxEvent.code)) {
            mPresenter!!.requestWxLogin(loginWxEvent.code)
        }
    }

    override fun createPresenter(): ISysPresenter? {
        return ISysPresenter()
    }

    /**
     * The user info is refetched only on success. The toast shows the server message whether or
     * not the bind succeeded, with a fixed text when there is no message.
     */
    override fun onResponseWxBind(isSuccess: Boolean, data: ApiResponse<String>?) {
        if (isSuccess) {
            mPresenter!!.requestInfo()
        }
        if (null != data && !StringUtils.isEmpty(data.msg)) {
            ToastUtils.showShort(data.msg)
        } else {
            ToastUtils.showShort("接口错误")
        }
    }

    override fun onResponseWxLogin(isSuccess: Boolean, data: ApiResponse<WxLoginEntity>?) {
        if (isSuccess && null != data && null != data.data) {
            // A successful login reply without a wx section ends the flow here with a toast, and
            // no bind request is sent.
            if (data.data.wx != null) {
                mPresenter!!.requestWxBind(1, data.data.wx.unionid)
            } else {
                ToastUtils.showShort("绑定失败，请重新登录")
            }
        } else {
            // A failed reply that still has a body shows the server message; a null body shows the
            // fixed retry text.
            if (null != data) {
                ToastUtils.showShort(data.msg)
            } else {
                ToastUtils.showShort("绑定失败，请重新登录")
            }
        }
    }

    override fun onResponseInfo(isSuccess: Boolean, data: ApiResponse<UserInfoEntity>?) {
        // The cache and label change only on a successful reply with data; a failure leaves both
        // as they were.
        if (isSuccess && null != data && null != data.data) {
            USpUtils.getInstance()!!.userInfo = data.data
            if (data.data!!.isBindingWx == 0) {
                mAccountBindWXTx.text = "绑定微信"
            } else {
                mAccountBindWXTx.text = "解绑微信"
            }
        }
    }
}
