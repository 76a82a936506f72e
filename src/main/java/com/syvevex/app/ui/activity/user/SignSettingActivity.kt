/*
 * Lets the user edit a personal signature of up to 100 characters, prefilled from the user info in
 * USpUtils, with a live remaining-character count. On submit, the signature is set on the stored
 * user info object and passed to the presenter. Replies come back through the View callbacks. A
 * successful onResponseMdUserInfo asks for user info again, and onResponseUserInfo stores the
 * returned data and closes the screen.
 */
package com.syvevex.app.ui.activity.user

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientActivity
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.mvp.contract.IPersonalContract
import com.syvevex.app.ui.mvp.model.AddressEntity
import com.syvevex.app.ui.mvp.model.UserInfoEntity
import com.syvevex.app.ui.mvp.presenter.IPersonalPresenter
import com.syvevex.app.utils.USpUtils
import kotlinx.android.synthetic.main.activity_sign_setting.*

import java.util.ArrayList

class SignSettingActivity : BaseMvpJkxClientActivity<IPersonalContract.View, IPersonalPresenter>(),
    IPersonalContract.View {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the init calls, because the synthetic view properties they
        // use resolve against it.
        setContentView(R.layout.activity_sign_setting)
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        topbar.setTitle("设置个性签名")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
    }

    private fun initData() {
        var userInfo = USpUtils.getInstance().userInfo
        if (userInfo != null) {
            // Nothing is prefilled when no user info is stored.
            mSignEt.setText(userInfo.mySignature)
        }
    }

    private fun initListener() {


        mSignSubmit.setOnClickListener {
            val mySignature = mSignEt.text.toString()
            if (StringUtils.isEmpty(mySignature)) {
                ToastUtils.showShort("请输入昵称")
            }
            // The object read from USpUtils is changed and then handed to the presenter.
            val mUserInfoEntity = USpUtils.getInstance().userInfo
            mUserInfoEntity.mySignature = mySignature
            mPresenter.requestUserinfo(mUserInfoEntity)
        }
        mSignEt.addTextChangedListener(object : TextWatcher {

            // Holds the text seen in beforeTextChanged; afterTextChanged uses its length to check
            // the limit.
            private var temp: CharSequence? = null

            private var selectionStart: Int = 0
            private var selectionEnd: Int = 0

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                temp = s
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                //用户可以输入个数
                val number = 100 - s.length
                // Shows characters left; for example, 30 typed gives "70/100".
                mSignNum.setText(number.toString() + "/100")
                selectionStart = mSignEt.selectionStart
                selectionEnd = mSignEt.selectionEnd
                // When typing goes past 100, the character just before the cursor is removed, so a
                // cursor at 101 deletes range 100 to 101.
                if (temp!!.length > 100) {
                    //删除
                    s.delete(selectionStart - 1, selectionEnd)
                    // The cursor is saved before setText, which moves it.
                    val tempSelection = selectionEnd
                    mSignEt.setText(s)
                    mSignEt.setSelection(tempSelection)
                }
            }
        })
    }

    /**
     * 创建Presenter
     */
    override fun createPresenter(): IPersonalPresenter {
        return IPersonalPresenter()
    }

    override fun onResponseUserInfo(
        isSuccess: Boolean,
        data: ApiResponse<UserInfoEntity>?
    ) {
        if (isSuccess) {
            // The store is only updated on success.
            USpUtils.getInstance().userInfo = data!!.data
        }
        // The screen closes whether or not the request succeeded.
        finish()
    }

    override fun onResponseMdUserInfo(isSuccess: Boolean, data: ApiResponse<UserInfoEntity>?) {
        // The server's message is preferred, with a fixed fallback text when it is missing.
        if (data != null && !StringUtils.isEmpty(data.msg)) ToastUtils.showShort(data.msg) else ToastUtils.showShort("更改签名失败")
        if (isSuccess) {
            mPresenter.requestUserinfo()
        }
    }

    override fun onResponseAddress(
        isSuccess: Boolean,
        data: ApiResponse<ArrayList<AddressEntity>>?
    ) {
        TODO("Not yet implemented")
    }
}
