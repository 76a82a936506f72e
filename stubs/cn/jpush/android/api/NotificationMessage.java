// Stand-in for JPush's NotificationMessage (the JPush SDK needs JPush's push service, not available here).
package cn.jpush.android.api;

import java.io.Serializable;

public class NotificationMessage implements Serializable {
    public String notificationTitle;
    public String notificationContent;
    /** The notification's extras as a JSON object text. */
    public String notificationExtras;
}
