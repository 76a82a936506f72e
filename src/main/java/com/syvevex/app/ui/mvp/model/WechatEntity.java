/*
 * Plain holder of WeChat Pay order parameters: all strings, public fields and no logic.
 */
package com.syvevex.app.ui.mvp.model;

/**
 * 微信支付参数（填入 PayReq），JSON 键与字段名相同
 */
public class WechatEntity {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String packageX;
    public String sign;
}
