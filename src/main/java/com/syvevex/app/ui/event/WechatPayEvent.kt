package com.syvevex.app.ui.event

/**
 * Posted by the WeChat pay result screen: payStyle is true when paid, msg tells why not.
 */
class WechatPayEvent(val payStyle: Boolean, val msg: String)
