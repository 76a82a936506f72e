/*
 * List shape: an int total and rows of MsgBeanEntity items, each with id, title, content, creation
 * time and admin id and name.
 */
package com.syvevex.app.ui.mvp.model;

import java.util.List;

public class MsgEntity {
    public int total;
    public List<MsgBeanEntity> rows;


    public static class MsgBeanEntity {

        public int id;
        public String title;
        public String content;
        public String createTime;
        public int adminId;
        public String adminName;
    }
}
