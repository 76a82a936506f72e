package com.syvevex.app.wxapi;

import com.syvevex.app.ui.event.WechatPayEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat answers pay requests here. The result goes to PayActivity as WechatPayEvent: paid when
 * errCode is 0, otherwise not paid with the reason shown after "支付失败:". The screen closes at once.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    /**
     * Overrides the sign-in handling. onCreate and onNewIntent are inherited, so intents are
     * parsed the same way.
     */
    @Override
    public void onResp(BaseResp resp) {
        // Responses other than pay only close the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                EventBus.getDefault().post(new WechatPayEvent(true, ""));
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                EventBus.getDefault().post(new WechatPayEvent(false, "用户取消"));
            } else {
                EventBus.getDefault().post(new WechatPayEvent(false, "支付未完成"));
            }
        }
        finish();
    }
}
