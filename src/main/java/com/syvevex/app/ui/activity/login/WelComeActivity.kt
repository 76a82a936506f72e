/*
 * Shows the launch screen. If a stored launch-image path exists, the image is loaded from the
 * image host and a 3-second countdown is shown; otherwise a bundled image is shown for 1 second
 * with the countdown hidden. On first run a consent dialog replaces the countdown: accepting
 * clears the first-run flag and opens MainActivity, and declining shows an explanation that leads
 * back to the dialog. After the countdown, a logged-in user's info is fetched and stored before
 * MainActivity opens, while a logged-out user goes straight there. The countdown subscription is
 * kept in mCountDown so onDestroy can dispose it.
 */
package com.syvevex.app.ui.activity.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientActivity
import com.syvevex.app.constant.UserPreference
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.activity.home.MainActivity
import com.syvevex.app.ui.dialog.IosPopupPhoneDialog
import com.syvevex.app.ui.mvp.contract.ILoginContract
import com.syvevex.app.ui.mvp.model.LoginEntity
import com.syvevex.app.ui.mvp.model.UserInfoEntity
import com.syvevex.app.ui.mvp.model.WxLoginEntity
import com.syvevex.app.ui.mvp.presenter.ILoginPresenter
import com.syvevex.app.utils.ResUtils
import com.syvevex.app.utils.RxCountDown
import com.syvevex.app.utils.TextHtmlUtils
import com.syvevex.app.utils.USpUtils

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_wel.*

/**
 * Description: 启动页
 */
class WelComeActivity :BaseMvpJkxClientActivity<ILoginContract.View, ILoginPresenter>(), ILoginContract.View {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wel)

        val img = USpUtils.getInstance().luanchImg

        // Countdown length in seconds: 1 by default, raised to 3 when a launch image path is
        // stored.
        var countDown=1
        if (!StringUtils.isEmpty(img)){
            countDown=3
            mWelSyvevex.setVisibility(View.GONE)
            mWelCountDown.setVisibility(View.VISIBLE)
            findViewById<RelativeLayout>(R.id.welTopRel).setBackgroundResource(R.color.white);
            Glide.with(this)
                    .load(UserPreference.HOST_IMAGE +img)
                    .into(mWelBgImg)
        }else{
            mWelCountDown.setVisibility(View.GONE)
            mWelSyvevex.setVisibility(View.GONE)
            mWelBgImg.setImageResource(R.mipmap.ic_luanc_wel)
        }

        // firstApp true means consent has not been given yet, so no countdown starts and leaving
        // the screen depends only on the dialog.
        if ( USpUtils.getInstance().firstApp){
            showDialog()
        }else{
            // Each emitted value is shown with an "S" suffix, and onComplete decides where to go
            // next.
            var rxCountDown=RxCountDown.countdown(countDown)
            rxCountDown.doOnSubscribe {}
                    .subscribe(object : Observer<Int> {
                        override fun onComplete() {
                            // Logged-in users wait for onResponseInfo, which opens MainActivity;
                            // logged-out users go there immediately.
                            if ( USpUtils.getInstance().loginStatu()){
                                //已登录
                                mPresenter.requestInfo()
                            }else{
                                //未登录
                                startActivity(Intent(this@WelComeActivity, MainActivity::class.java))
                                this@WelComeActivity.finish()
                            }
                        }
                        // The disposable is kept so onDestroy can cancel the countdown; a disposed
                        // countdown delivers no more events, including onComplete.
                        override fun onSubscribe(d: Disposable) {
                            mCountDown = d
                        }
                        override fun onNext(t: Int) {
                            mWelCountDown.setText(t.toString() + "S")
                        }
                        override fun onError(e: Throwable) {}
                    })
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        mCountDown?.dispose()
    }
    private var mCountDown: Disposable? = null
    // Turning off the transition here means every exit path (countdown, dialog or info response)
    // closes the screen without animation.
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }
    private fun showDialog() {
        val dialog = IosPopupPhoneDialog(this)
        // The dialog cannot be cancelled, so back or an outside tap cannot dismiss it and the user
        // has to pick a button.
        dialog.setCancelable(false)
        dialog.setCenterView(R.layout.dialog_cozy_tips)
        dialog.setTitle("温馨提示")
        // Declining opens showDialogNo, whose only button reopens this dialog, so the cycle
        // repeats until the user accepts.
        dialog.setNegativeButton("不同意") { v -> showDialogNo() }
        dialog.setPositiveButton("同意并继续") { v ->
            USpUtils.getInstance().firstApp=false
            startActivity(Intent(this@WelComeActivity, MainActivity::class.java))
            finish()
        }
        // This runs after setCenterView because the cozy_tips TextView belongs to that layout.
        TextHtmlUtils.interceptHyperLink(this@WelComeActivity, dialog.findViewById<TextView>(R.id.cozy_tips));
        dialog.show()
    }

    private fun showDialogNo() {
        IosPopupPhoneDialog(this)
                .setDialogCancelable(false)
                .setTitle("温馨提示")
                .setMessage(ResUtils.getString(R.string.luanch_tips_no))
                .setPositiveButton("下一步") { v -> showDialog() }
                .show()
    }

    override fun createPresenter(): ILoginPresenter {
        return ILoginPresenter()
    }

    override fun onResponseLogin(isSuccess: Boolean, data: ApiResponse<LoginEntity>?) {
        TODO("Not yet implemented")
    }

    override fun onResponseInfo(isSuccess: Boolean, data: ApiResponse<UserInfoEntity>?) {
          // MainActivity opens whether or not the request succeeded; only a success stores the
          // user info.
          if (isSuccess){
              USpUtils.getInstance().setUserInfo(data!!.data)
          }
         startActivity(Intent(this, MainActivity::class.java))
         finish()
    }

    override fun onResponseRegister(isSuccess: Boolean, data: ApiResponse<String>?) {
        TODO("Not yet implemented")
    }

    override fun onResponseJG(isSuccess: Boolean, data: ApiResponse<LoginEntity>?) {
    }

    override fun onResponseSendMsg(isSuccess: Boolean, data: ApiResponse<String>?) {
    }

    override fun onResponseWxLogin(isSuccess: Boolean, data: ApiResponse<WxLoginEntity>?) {
    }
}
