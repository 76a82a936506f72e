/*
 * Account data returned at login: token, id, mobile, status, password, head image, nickname, and
 * two status strings for push content and post-bar reminders.
 */
package com.syvevex.app.ui.mvp.model;

public class LoginEntity {
    public String token;
    public int id;
    public String mobile;
    public String createTime;
    public String status;
    public String password;
    public String headImage;
    public String nickname;
    public String pushContentStatus;
    public String postBarMessageReminding;
}
