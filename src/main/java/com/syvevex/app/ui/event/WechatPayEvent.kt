package com.syvevex.app.ui.event

/**
 * Posted by the WeChat pay result screen: paid or not, and msg tells why not.
 */
class WechatPayEvent(val paid: Boolean, val msg: String)
