/*
 * Private-chat dialog callback whose onResult does nothing when called.
 */
package com.syvevex.app.ui.adapter

import com.syvevex.app.ui.dialog.PersonalAlertDialog

internal object CommentAuthorChatCallback : PersonalAlertDialog.DialogPrivateChat {
    override fun onResult() {

    }
}
