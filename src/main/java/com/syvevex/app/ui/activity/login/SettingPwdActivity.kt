/*
 * Runs the set-password screen. It checks the two password fields and asks the presenter to set
 * the password for the mobile number from the intent. Each success then leads to the next request:
 * log in with the new password, save the returned token, then fetch the user info. After that, the
 * screen either opens MainActivity or first binds the unionid. The intent extras read in initView
 * are used by these later callbacks, and a failure at any step shows the server message or a
 * fallback toast and keeps the screen open.
 */
package com.syvevex.app.ui.activity.login

import android.content.Intent
import android.os.Bundle

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientActivity
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.activity.home.MainActivity
import com.syvevex.app.ui.mvp.contract.ISettingPwdContract
import com.syvevex.app.ui.mvp.model.LoginEntity
import com.syvevex.app.ui.mvp.model.UserInfoEntity
import com.syvevex.app.ui.mvp.presenter.ISettingPwdPresenter
import com.syvevex.app.utils.USpUtils
import kotlinx.android.synthetic.main.activity_setting_pwd.*

/**
 * Description: 设置密码
 */
class SettingPwdActivity : BaseMvpJkxClientActivity<ISettingPwdContract.View, ISettingPwdPresenter>(), ISettingPwdContract.View {
    // Read from the "mobile" extra; it is the account for both the set-password request and the
    // login request that follows.
    private var mobile:String?=null
    // Read from the "unionid" extra; when it is non-empty, onResponseInfo may send a bind request
    // before leaving the screen.
    private var unionid:String?=null
    // True means the unionid is already bound, so onResponseInfo skips the bind request and opens
    // MainActivity directly.
    private var wxBind=false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_pwd)
        initView()
    }

    private fun initView() {
        topbar.setTitle("设置密码")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
        unionid = intent.getStringExtra("unionid")
        mobile=intent.getStringExtra("mobile")
        try {
            wxBind=intent.getBooleanExtra("wxBind",false)
        }catch (e:Exception){
             e.printStackTrace()
        }
        // The checks run in order and the first one that fails shows its toast and stops. For
        // example, "12345" typed twice passes both empty checks but fails the length check,
        // because 5 < 6. Length is judged on the first field only, since the match check comes
        // after it.
        mSureSubmit.setOnClickListener {
            var password = mSureNewPwd.text.toString()
            var passwordTo = mSureNewPwdTo.text.toString()
            if (StringUtils.isEmpty(password)) {
                ToastUtils.showShort("请输入密码")
                return@setOnClickListener
            }
            if (StringUtils.isEmpty(passwordTo)) {
                ToastUtils.showShort("请再次输入密码")
                return@setOnClickListener
            }
            if (password.length<6){
                ToastUtils.showShort("密码长度不够")
                return@setOnClickListener
            }
            if (password!=passwordTo){
                ToastUtils.showShort("两次密码输入不匹配")
                return@setOnClickListener
            }
            // The result arrives in onResponseSettingPwd.
            mPresenter.requestSetPwd(mobile,password)
        }
    }

    override fun createPresenter(): ISettingPwdPresenter {
        return ISettingPwdPresenter();
    }

    override fun onResponseSettingPwd(isSuccess: Boolean, data: ApiResponse<String>?) {
        // The password is read again from the field here, not kept from the click, so login uses
        // whatever the field holds when the response arrives.
        if (isSuccess){
            //登录
            mPresenter.requestLogin(mobile!!,mSureNewPwd.text.toString())
        }else{
            if (data !=null&&!StringUtils.isEmpty(data.msg)){
                ToastUtils.showShort(data.msg)
            }else{
                ToastUtils.showShort("设置错误")
            }
        }
    }

    override fun onResponseWxBind(isSuccess: Boolean, data: ApiResponse<String>?) {
        if (isSuccess){
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }else{
            if (data !=null&&!StringUtils.isEmpty(data.msg)){
                ToastUtils.showShort(data.msg)
            }else{
                ToastUtils.showShort("绑定错误")
            }
        }
    }

    override fun onResponseLogin(isSuccess: Boolean, data: ApiResponse<LoginEntity>?) {
        if (isSuccess){
            //登录成功  保存token并请求用户信息
            var loginEntity = data!!.data
            // The token is saved before requestInfo is called, so the info request comes after the
            // login has been stored.
            USpUtils.getInstance().token=loginEntity.token
            mPresenter.requestInfo()
        }else{
            if (data !=null&&!StringUtils.isEmpty(data.msg)){
                ToastUtils.showShort(data.msg)
            }else{
                ToastUtils.showShort("设置错误")
            }
        }
    }

    override fun onResponseInfo(isSuccess: Boolean, data: ApiResponse<UserInfoEntity>?) {
        if (isSuccess){
            USpUtils.getInstance().setUserInfo(data!!.data)
            // With a non-empty unionid and wxBind false, the bind request runs and its success in
            // onResponseWxBind opens MainActivity; in every other case MainActivity opens here.
            if (!StringUtils.isEmpty(unionid)){
                if (wxBind){
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                }else{
                    mPresenter.requestWxBind(unionid)
                }
            }else{
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
        }else{
            if (data !=null&&!StringUtils.isEmpty(data.msg)){
                ToastUtils.showShort(data.msg)
            }else{
                ToastUtils.showShort("设置错误")
            }
        }
    }
}
