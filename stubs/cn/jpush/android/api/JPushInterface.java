// Stand-in for JPush's JPushInterface (the JPush SDK needs JPush's push service, not available here):
// a registration id kept for this install, and the entry by which a test or the runner pushes a
// notification, as JPush's service would deliver it.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.jpush.android.service.JPushMessageReceiver;

import java.util.UUID;

public class JPushInterface {

    /** This install's registration id: made once, then kept in SharedPreferences. */
    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE);
        String id = prefs.getString("registration_id", null);
        if (id == null) {
            // Made locally from a random UUID, whereas the real SDK gets the id from JPush's
            // server.
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString("registration_id", id).apply();
        }
        return id;
    }

    /**
     * Test hook: pushes a notification to this app. The app's JPushMessageReceiver subclass (declared
     * for action cn.jpush.android.intent.RECEIVE_MESSAGE) gets it as arrived, then as opened by the user.
     */
    public static void pushNotificationForTest(Context context, String title, String content, String extrasJson) {
        NotificationMessage message = new NotificationMessage();
        message.notificationTitle = title;
        message.notificationContent = content;
        message.notificationExtras = extrasJson;
        context.sendBroadcast(new Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setPackage(context.getPackageName())
                .putExtra(JPushMessageReceiver.EXTRA_MESSAGE, message));
    }
}
