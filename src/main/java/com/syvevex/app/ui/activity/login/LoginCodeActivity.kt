/*
 * Verifies a phone number with a 4-digit SMS code and registers it through the login presenter. In
 * onCreate the phone number is read from the intent, the resend countdown starts, the completed
 * code is captured and the confirm button sends the register request. onResponseRegister then
 * routes by response code: 1010 opens the password-setting route, and 1000 stores the token and
 * asks for user info. onResponseInfo clears the activity stack and opens MainActivity, so the flow
 * ends there.
 */
package com.syvevex.app.ui.activity.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientActivity
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.activity.home.MainActivity
import com.syvevex.app.ui.data.CountDownUtil
import com.syvevex.app.ui.dialog.IosPopupPhoneDialog
import com.syvevex.app.ui.mvp.contract.ILoginContract
import com.syvevex.app.ui.mvp.model.LoginEntity
import com.syvevex.app.ui.mvp.model.UserInfoEntity
import com.syvevex.app.ui.mvp.model.WxLoginEntity
import com.syvevex.app.ui.mvp.presenter.ILoginPresenter
import com.syvevex.app.ui.weight.edit.VerificationCodeView
import com.syvevex.app.utils.EmptyUtils
import com.syvevex.app.utils.USpUtils
import kotlinx.android.synthetic.main.activity_login_code.*

class LoginCodeActivity : BaseMvpJkxClientActivity<ILoginContract.View, ILoginPresenter>(),ILoginContract.View{
    // Phone number from the "phone" extra; it is asserted non-null with !! on every resend and
    // register call.
    private var mPhoneStr:String?=null
    // Set only when the code view reports completion, so it keeps the last completed code and is
    // not cleared by later edits.
    private var mCodeContent:String?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_code)
        topbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        mPhoneStr=intent.getStringExtra("phone")
        mRMThereTips.text="验证码已发送至 ${EmptyUtils.phonex(mPhoneStr)}"
        // The countdown starts as soon as the screen opens, and again after each successful resend
        // in onResponseSendMsg.
        CountDownUtil.performResendCountDown(mRMMCodeAgain,this@LoginCodeActivity)
        mRMMCodeAgain.setOnClickListener {
            mPresenter.requestSendCode(mPhoneStr!!)
        }
        mRMMCode.setOnCodeFinishListener(object : VerificationCodeView.OnCodeFinishListener {
            override fun onComplete(view: View, content: String) {
                this@LoginCodeActivity.mCodeContent = content
            }

            override fun onTextChange(view: View, content: String) {}
        })
        mRMMSure.setOnClickListener {
            if (StringUtils.isEmpty(mCodeContent)) {
                ToastUtils.showShort("请输入验证码")
            } else {
                // Only a code of exactly 4 characters is sent; for example, a 3-character code
                // shows a toast and stops here.
                if (mCodeContent!!.length!=4){
                    ToastUtils.showShort("验证码长度不够")
                    return@setOnClickListener
                }
                // Disabled to block duplicate register requests; onResponseRegister re-enables it
                // on every outcome.
                mRMMSure.isEnabled=false
                mPresenter.requestRegister(mPhoneStr!!,mCodeContent!!)
            }
        }
    }

    override fun createPresenter(): ILoginPresenter = ILoginPresenter()

    override fun onResponseSendMsg(isSuccess: Boolean, data: ApiResponse<String>?) {
        if (isSuccess){
            ToastUtils.showShort("发送验证码成功")
            CountDownUtil.performResendCountDown(mRMMCodeAgain,this@LoginCodeActivity)
        }else{
            ToastUtils.showShort("发送验证码失败")
        }
    }

    override fun onResponseRegister(isSuccess: Boolean, data: ApiResponse<String>?) {
        // Code 1010 means a password must be set, and the msg field carries the value passed on as
        // "mobile".
        if (data!=null&&data.code==1010){ //设置密码
            ToastUtils.showShort("请设置密码")
            ARouter.getInstance().build("/app/settingpwd").withString("mobile", data.msg).navigation()
        }else{
            if (data!=null&& !StringUtils.isEmpty(data.msg)){
                if (isSuccess){
                    ToastUtils.showShort(data.msg)
                }else{
                    // A failure message containing "已注册" opens a dialog whose button closes this
                    // screen; other failures only show a toast.
                    if (data.msg.contains("已注册")){
                        IosPopupPhoneDialog(this@LoginCodeActivity)
                            .setTitle("提示")
                            .setMessage(data.msg)
                            .setPositiveButton("立即返回") {
                                finish()
                            }
                            .show()
                    }else{
                        ToastUtils.showShort(data.msg)
                    }
                }
            }else{
                ToastUtils.showShort("注册失败")
            }
        }
        // Checked separately from the message handling above: code 1000 saves data.data as the
        // token, then requestInfo leads to onResponseInfo.
        if (data!=null&& data.code==1000){
            USpUtils.getInstance().token=data.data
            mPresenter.requestInfo()
        }
        // Runs after every branch, including the 1000 case while the info request is still
        // pending.
        mRMMSure.isEnabled=true
    }

    override fun onResponseLogin(isSuccess: Boolean, data: ApiResponse<LoginEntity>?) {
        if (data!=null&& !StringUtils.isEmpty(data.msg)){
            if (isSuccess){
                ToastUtils.showShort(data.msg)
            }else{
                IosPopupPhoneDialog(this@LoginCodeActivity)
                    .setTitle("提示")
                    .setMessage(data.msg)
                    .setPositiveButton("立即返回") {
                        finish()
                    }
                    .show()
            }
        }else{
            ToastUtils.showShort("登录失败")
        }
        if (isSuccess){
            // On success this navigates like the 1010 branch, reading the mobile from msg.
            ARouter.getInstance().build("/app/settingpwd").withString("mobile", data!!.msg).navigation()
        }
    }

    override fun onResponseWxLogin(isSuccess: Boolean, data: ApiResponse<WxLoginEntity>?) {
    }

    override fun onResponseJG(isSuccess: Boolean, data: ApiResponse<LoginEntity>?) {
    }

    override fun onResponseInfo(isSuccess: Boolean, data: ApiResponse<UserInfoEntity>?) {
        // User info is saved only on success, but the stack is cleared and MainActivity opened
        // either way.
        if (isSuccess) USpUtils.getInstance().setUserInfo(data!!.data)
        ActivityUtils.finishAllActivities()
        startActivity(Intent(this@LoginCodeActivity, MainActivity::class.java))
    }
}
