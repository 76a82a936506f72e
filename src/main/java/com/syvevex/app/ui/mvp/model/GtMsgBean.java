/*
 * Holds an int message count together with title and content strings.
 */
package com.syvevex.app.ui.mvp.model;

public class GtMsgBean {
    public int num;

    public String content;

    public String title;
}
