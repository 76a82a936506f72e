package com.syvevex.app.ui.event

/**
 * Posted by the WeChat sign-in result screen with the authorization code to log in with.
 */
class LoginWxEvent(val code: String)
