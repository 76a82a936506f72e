/*
 * Lets the user edit the nickname kept in USpUtils and submit it through the presenter. The field
 * is filled in from the saved user info, and submitting writes the new text into that same info
 * object before sending it. After a successful change response, the screen asks for user info
 * again; the user-info response saves the returned data and closes the screen.
 */
package com.syvevex.app.ui.activity.user

import android.os.Bundle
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
import kotlinx.android.synthetic.main.activity_nick_setting.*

class NickSettingActivity : BaseMvpJkxClientActivity<IPersonalContract.View?, IPersonalPresenter?>(), IPersonalContract.View {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nick_setting)

        initView()
        initData()
        initListener()
    }

    private fun initView() {
        topbar.setTitle("设置昵称")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
    }

    private fun initData() {
        val info = USpUtils.getInstance().userInfo
        if (info != null) {
            // Pre-fills the field with the current nickname when saved info exists.
            mNickEt.setText(info.nickname)
        }
    }

    private fun initListener() {
        mNickSubmit.setOnClickListener {
            val nick = mNickEt.text.toString()
            // An empty field stops the submit with a prompt, and no request is sent.
            if (StringUtils.isEmpty(nick)) {
                ToastUtils.showShort("请输入昵称")
                return@setOnClickListener
            }
            val info = USpUtils.getInstance().userInfo
            // Changes the nickname on the object read from USpUtils before it is sent.
            info.nickname = nick
            mPresenter!!.requestUserinfo(info)
        }

        mNickClear.setOnClickListener {  mNickEt.setText("") }
    }

    override fun createPresenter(): IPersonalPresenter? {
        return IPersonalPresenter()
    }

    override fun onResponseAddress(isSuccess: Boolean, data: ApiResponse<ArrayList<AddressEntity>>?) {
        TODO("Not yet implemented")
    }

    // Saves the returned user info only on success, but always closes the screen.
    override fun onResponseUserInfo(isSuccess: Boolean, data: ApiResponse<UserInfoEntity>?) {
        if (isSuccess) {
            val spUtils = USpUtils.getInstance()
            spUtils.setUserInfo(data!!.data)
        }
        finish()
    }

    override fun onResponseMdUserInfo(isSuccess: Boolean, data: ApiResponse<UserInfoEntity>?) {
        // Shows the server message when present, whatever the result; otherwise it shows the fixed
        // failure text.
        if (data != null && !StringUtils.isEmpty(data.msg)) {
            ToastUtils.showShort(data.msg)
        } else {
            ToastUtils.showShort("更改昵称失败")
        }
        if (isSuccess) {
            // On success, calls requestUserinfo with no argument to fetch the user info again.
            mPresenter!!.requestUserinfo()
        }
    }
}
