/*
 * Holds the app's fixed strings: server addresses, API result codes, SharedPreferences keys and
 * the SMS countdown. Every address is built from HOST_PATH, which is read once when the class
 * loads. The system property must therefore be set before any of these fields is first used.
 */
package com.syvevex.app.constant;

/**
 * Server addresses, codes and SharedPreferences keys of the app.
 */
public class UserPreference {
    /**
     * The one setting: the server the app talks to (system property "syvevex.server").
     */
    public static final String HOST_PATH = System.getProperty("syvevex.server", "http://127.0.0.1:18086/");
    /**
     * HOST_IMAGE and TIAN_QI equal HOST_PATH, so paths appended to them go to the same server.
     */
    public static final String HOST_IMAGE = HOST_PATH;
    public static final String TIAN_QI = HOST_PATH;
    public static final String TIANQI_GD = "tianqi-key";
    public static final String WEIXIN_APPID = "wx0000000000000000";
    /**
     * Appending works only if HOST_PATH ends with a slash, as the default does; HOST_PATH +
     * "privacy.html" then names a file at the server root.
     */
    public static final String APP_DOWNLOAD = HOST_PATH + "download.html";
    public static final String WEB_URL_PRIVACY_POLICY = HOST_PATH + "privacy.html";
    public static final String WEB_URL_JG_LOGIN_TEXT = HOST_PATH + "agreement.html";

    public static final String SERVER_CODE_SUCCESS = "1000";
    public static final String LOGIN_OUT = "1004";
    public static final String LOGIN_OUT2 = "1005";

    /**
     * Seconds before an SMS code can be asked for again.
     */
    public static final int LoginCodeCountDownNum = 60;

    /**
     * Renaming a key leaves values saved under the old name unread.
     */
    public static final String SP_LOGIN_STATU = "sp_login_statu";
    public static final String SP_WX_LOGIN = "sp_wx_login";
    public static final String SP_TOKEN = "sp_token";
    public static final String SP_LOGIN_USERINFO = "sp_login_userinfo";
    public static final String SP_LOGIN_WXUSERINFO = "sp_login_wxuserinfo";
    public static final String SP_GT_MSG = "sp_gt_msg";
    public static final String SP_FIRST_APP = "sp_first_app";
    public static final String SP_ADVERT_IMG = "sp_advert_img";
    public static final String SP_ADVERT_DATA = "sp_advert_data";
    public static final String SP_LAT_LON = "sp_lat_lon";
    public static final String SP_LAT_LON_X = "sp_lat_lon_x";
    public static final String SP_TEMP = "sp_temp";
    public static final String SP_USER_ID = "sp_user_id";
    public static final String SP_POST_TITLE = "sp_post_title";
}
