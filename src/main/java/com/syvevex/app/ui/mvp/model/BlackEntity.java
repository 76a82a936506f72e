/*
 * Public-field record for one listed user: id, mobile, head image, nickname, area name, age,
 * weight, stature and creation time.
 */
package com.syvevex.app.ui.mvp.model;

public class BlackEntity {
    public int id;
    public String mobile;
    public String headImage;
    public String nickname;
    public String areaName;
    public int age;
    public int weight;
    public int stature;
    public String createTime;
}
