package com.syvevex.app.ui.jpush;

import android.content.Context;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.syvevex.app.ui.data.JgUtils;

/**
 * JPush notifications: a tapped one opens the screen its extras name.
 */
public class JgReceiver extends JPushMessageReceiver {
    /**
     * Runs when the user taps a notification. The message is passed unchanged to JgUtils.
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        JgUtils.openOrderActivityNew(context, message);
    }
}
