/*
 * Shows the signed-in user's profile tab. initData reads the cached user from USpUtils and fills
 * in the avatar, nickname, signature and the mMeEnterNum badge. onResume calls it again, so edits
 * made in the activities this screen opens show up on return. initListener wires each row to a
 * user activity, mMeEnter to the "/app/businesssetting" route, and the service row to a bottom
 * sheet whose item opens the system dialer.
 */
package com.syvevex.app.ui.fragment

import android.content.Intent
import android.net.Uri
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.syvevex.app.R
import com.syvevex.app.base.BaseJackFragment
import com.syvevex.app.constant.UserPreference
import com.syvevex.app.ui.activity.user.MyCollectionActivity
import com.syvevex.app.ui.activity.user.MyCommentActivity
import com.syvevex.app.ui.activity.user.MyPostActivity
import com.syvevex.app.ui.activity.user.PersonalActivity
import com.syvevex.app.ui.activity.user.SysSettingActivity
import com.syvevex.app.utils.USpUtils
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import kotlinx.android.synthetic.main.fragment_me.*

class MeFragment : BaseJackFragment() {

    override fun initView(rootView: View?) {
        topbar.setTitle("个人中心")
    }

    override fun initData() {
        super.initData()
        val userInfo = USpUtils.getInstance().userInfo
        if (userInfo != null) {
            // The avatar URL is HOST_IMAGE joined with headImage, and the placeholder drawable
            // shows while it loads.
            Glide.with(mContext)
                .load(UserPreference.HOST_IMAGE + userInfo.headImage)
                .centerCrop()
                .apply(RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                .into(mMeHead)

            // An empty nickname leaves whatever text the view already holds, whereas the signature
            // below is cleared first.
            if (!StringUtils.isEmpty(userInfo.nickname)) {
                mMeName.text = userInfo.nickname
            }
            // Clearing before the check stops an earlier signature from lingering, since initData
            // runs again on every resume.
            mMeTips.text = ""
            if (!StringUtils.isEmpty(userInfo.mySignature)) {
                mMeTips.text = userInfo.mySignature
            }
            // The badge shows only when isApplyStore equals 1; any other value hides it.
            mMeEnterNum.visibility = View.GONE
            if (userInfo.isApplyStore == 1) {
                mMeEnterNum.visibility = View.VISIBLE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        initData()
    }

    override fun initListener() {
        super.initListener()

        mMePostLl.setOnClickListener {
            startActivity(Intent(mContext, MyPostActivity::class.java))
        }

        mMeCommentLl.setOnClickListener {
            startActivity(Intent(mContext, MyCommentActivity::class.java))
        }

        mMeCollectLl.setOnClickListener {
            startActivity(Intent(mContext, MyCollectionActivity::class.java))
        }

        mMeSetting.setOnClickListener {
            startActivity(Intent(mContext, SysSettingActivity::class.java))
        }

        mMePersonLl.setOnClickListener {
            startActivity(Intent(mContext, PersonalActivity::class.java))
        }

        mMeEnter.setOnClickListener {
           ARouter.getInstance().build("/app/businesssetting").navigation()
        }
        mMeContactService.setOnClickListener {
            showContactService()
        }

    }

    override fun getContentView(): Int = R.layout.fragment_me


    // 展示客服电话弹框
    private fun showContactService() {
        val builder = QMUIBottomSheet.BottomListSheetBuilder(mContext)
        builder.apply {
            setGravityCenter(false)
                .setAddCancelBtn(true)
                .setAllowDrag(true)
                .setNeedRightMark(false)
                .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                    dialog.dismiss()
                    // ACTION_DIAL only fills in the dialer, so the user still places the call
                    // themselves.
                    val intent = Intent(Intent.ACTION_DIAL) //激活系统拨号面板
                    // The number is the tapped item's tag with the tel: scheme prefixed.
                    intent.data = Uri.parse("tel:" + tag)
                    startActivity(intent)
                }
            setTitle("早上9：00~下午18：00")
            addItem("010-00000000")

        }.build().show()
    }
}
