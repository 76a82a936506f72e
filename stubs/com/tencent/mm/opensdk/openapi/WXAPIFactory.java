// Stand-in for the WeChat open SDK's WXAPIFactory (its work is done by the WeChat app, not available
// here). The API it makes does what the WeChat app would and answers the app as WeChat does, by starting
// <package>.wxapi.WXEntryActivity (sign-in, share) or WXPayEntryActivity (pay) with the response in
// the intent's extras:
// - SendAuth: the device's WeChat account (system property syvevex.wechat.user) authorizes a fresh code,
//   registered with the replacement server (provider/wechat/authorize); the response carries the code.
// - SendMessageToWX: the share is taken (errCode 0).
// - PayReq: billing, so unpaid (errCode -2, user cancelled) unless a test's own call to
//   setPaidForTest(true) makes it pay: then the replacement server is notified (provider/wechat/notify)
//   and errCode is 0.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.UUID;

import standin.ProviderHttp;

public class WXAPIFactory {
    private static volatile boolean paid;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // appId and checkSignature are ignored here.
        return new Api(context);
    }

    /** Test hook: true makes later WeChat payments succeed, false (the default) leaves them unpaid. */
    public static void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }

    private static final class Api implements IWXAPI {
        private final Context context;
        private final Handler main = new Handler(Looper.getMainLooper());

        Api(Context context) {
            Context app = context.getApplicationContext();
            this.context = app != null ? app : context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            // Always true, unlike the SDK, which reports whether WeChat is installed.
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // Unlike the SDK, requests are not checked first; any request of these types is
            // answered.
            if (req instanceof SendAuth.Req) {
                SendAuth.Resp resp = new SendAuth.Resp();
                String code = UUID.randomUUID().toString().replace("-", "");
                String user = System.getProperty("syvevex.wechat.user", "wx_local_user");
                resp.code = code;
                answerAfter(resp, "WXEntryActivity", "provider/wechat/authorize", "code", code,
                        "unionid", user, "openid", user, "nickname", user, "headimgurl", "");
            } else if (req instanceof SendMessageToWX.Req) {
                SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
                answer(resp, "WXEntryActivity");
            } else if (req instanceof PayReq) {
                PayResp resp = new PayResp();
                if (paid) {
                    answerAfter(resp, "WXPayEntryActivity", "provider/wechat/notify", "prepayid", ((PayReq) req).prepayId);
                } else {
                    resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
                    answer(resp, "WXPayEntryActivity");
                }
            } else {
                return false;
            }
            return true;
        }

        /** POSTs the form on a worker thread, then answers: errCode 0, or ERR_COMM if the server could not be told. */
        private void answerAfter(BaseResp resp, String activity, String path, String... form) {
            new Thread(() -> {
                try {
                    ProviderHttp.post(path, form);
                    resp.errCode = BaseResp.ErrCode.ERR_OK;
                } catch (Exception e) {
                    resp.errCode = BaseResp.ErrCode.ERR_COMM;
                }
                answer(resp, activity);
            }, "wechat-standin").start();
        }

        private void answer(BaseResp resp, String activity) {
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            String pkg = context.getPackageName();
            Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi." + activity)
                    .putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            main.post(() -> context.startActivity(intent));
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            int type = intent == null ? 0 : intent.getIntExtra("wx_command_type", 0);
            BaseResp resp;
            if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                resp = new SendAuth.Resp();
            } else if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                resp = new SendMessageToWX.Resp();
            } else if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
                resp = new PayResp();
            } else {
                return false;
            }
            resp.fromBundle(intent.getExtras());
            handler.onResp(resp);
            return true;
        }
    }
}
