/*
 * One search keyword record with its user id, search count, creation time and a check flag.
 */
package com.syvevex.app.ui.mvp.model;

public class HotSearchBean {
    public int id;
    public String keyword;
    public int userId;
    public int searchNumber;
    public String createTime;
    public boolean isCheck;
}
