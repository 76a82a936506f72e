/*
 * Pairs a token string with its WxEntity record.
 */
package com.syvevex.app.ui.mvp.model;

public class WxLoginEntity {

    public String token;
    public WxEntity wx;
}
