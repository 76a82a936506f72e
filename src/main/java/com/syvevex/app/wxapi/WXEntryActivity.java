/*
 * Receives WeChat SDK callbacks. onCreate and onNewIntent pass the delivered intent to an IWXAPI
 * built with the app id, and the SDK then calls onReq or onResp. The activity finishes when the
 * intent is not a WeChat callback, and also once a response is handled.
 */
package com.syvevex.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syvevex.app.constant.UserPreference;
import com.syvevex.app.ui.event.LoginWxEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat answers sign-in and share requests here. An authorized sign-in posts LoginWxEvent with its
 * code for the login screens; a share needs nothing more. The screen closes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, UserPreference.WEIXIN_APPID, false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the intent just delivered, not the one that
        // first created the activity.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful sign-in posts its code. A cancelled or denied sign-in, and any other
        // response type, just closes the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new LoginWxEvent(((SendAuth.Resp) resp).code));
        }
        finish();
    }
}
