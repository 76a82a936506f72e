/*
 * Opens a chat screen for one conversation. It reads the target user id, chat type and factory id
 * from the launching intent, packs them with the current user's avatar URL into arguments for a
 * SyvevexChatFragment, and adds that fragment to the container view. If the stored user's mobile
 * equals the target id, it shows a dialog that cannot be cancelled, and its button closes the
 * activity. After the fragment transaction is committed, it requests storage, camera and audio
 * permissions.
 */
package com.syvevex.app.ui.activity.home

import android.Manifest
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.StringUtils
import com.syvevex.app.R
import com.syvevex.app.base.BaseJkxClientActivity
import com.syvevex.app.constant.UserPreference
import com.syvevex.app.ui.dialog.IosPopupPhoneDialog
import com.syvevex.app.ui.fragment.SyvevexChatFragment
import com.syvevex.app.utils.USpUtils

/**
 * Hosts a SyvevexChatFragment for the conversation with the user given by the "userId" extra.
 */
class ChatActivity : BaseJkxClientActivity() {

    /**
     * Created at the start of onCreate, because its arguments must be set before the transaction
     * adds it.
     */
    private var chatFragment: SyvevexChatFragment? = null

    private var userId: String? = null

    /**
     * Read from the intent with default 0, but the fragment arguments carry the constant 1 instead
     * of this value.
     */
    private var chatType: Int = 0

    private var factoryId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        this.chatFragment = SyvevexChatFragment()
        if (intent != null) {
            // This value is later compared against the stored user's mobile field to detect
            // chatting with oneself.
            userId = intent.getStringExtra("userId")
            chatType = intent.getIntExtra("chatType", 0)
            factoryId = intent.getIntExtra("factoryId", 0)
        }
        val bundle = Bundle()
        bundle.putInt("chatType", 1)
        bundle.putString("userId", userId)
        // Empty string when there is no stored user info or its headImage is null or empty;
        // otherwise HOST_IMAGE is prefixed, so headImage "a.png" becomes HOST_IMAGE + "a.png".
        val userHeadImg =
            if (USpUtils.getInstance().userInfo == null || USpUtils.getInstance().userInfo.headImage == null || StringUtils.isEmpty(
                    USpUtils.getInstance().userInfo.headImage
                )
            ) {
                ""
            } else {
                UserPreference.HOST_IMAGE + USpUtils.getInstance().userInfo.headImage
            }
        bundle.putString("userHeadImg", userHeadImg)
        // Kotlin == compares string contents, and two nulls compare equal, so a missing userId
        // with a null mobile also shows the dialog.
        if (USpUtils.getInstance().userInfo != null
            && USpUtils.getInstance().userInfo.mobile == userId
        ) {
            // The dialog cannot be cancelled, so only its button dismisses it, by finishing the
            // activity. This branch does not return, so the fragment is still added below.
            IosPopupPhoneDialog(this).setDialogCancelable(false).setTitle("提示")
                .setMessage("不可跟自己聊天")
                .setPositiveButton("确定", object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        finish()
                    }
                }).show()
        }
        bundle.putInt("factoryId", factoryId)
        LogUtils.e("chat", userId)
        // Arguments must be attached before add() so the fragment can read them when it is
        // created.
        chatFragment!!.arguments = bundle
        supportFragmentManager.beginTransaction().add(R.id.container, chatFragment!!).commit()
        // Runs on every onCreate. Both callbacks are empty, so granting or denying does not change
        // this screen.
        PermissionUtils.permission(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
        )
            .callback(object : PermissionUtils.FullCallback {
                override fun onGranted(permissionsGranted: MutableList<String>) {

                }

                override fun onDenied(
                    permissionsDeniedForever: MutableList<String>,
                    permissionsDenied: MutableList<String>
                ) {

                }
            })
            .request()
    }
}
