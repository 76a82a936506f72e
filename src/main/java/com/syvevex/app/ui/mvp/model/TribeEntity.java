package com.syvevex.app.ui.mvp.model;

/**
 * 部落
 */

public class TribeEntity {
    /**
     * id : 1
     * title : title
     * icon : icon
     * rank : 999
     * description : description
     * status : 1
     * deleteTime : 0
     * createTime : 2017-12-17 10:31:46
     */

    public int id;
    public String title;
    public String icon;
    /**
     * rank is a primitive int and reads 0 when never set, while the String fields stay null.
     */
    public int rank;
    public String description;
    public String status;
    public String deleteTime;
    public String createTime;

}
