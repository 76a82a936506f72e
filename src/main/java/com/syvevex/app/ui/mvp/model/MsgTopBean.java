/*
 * Holds two count values, userToCommonNumber and userToPraiseNumber, both stored as strings.
 */
package com.syvevex.app.ui.mvp.model;

public class MsgTopBean {
    public String userToCommonNumber;
    public String userToPraiseNumber;
}
