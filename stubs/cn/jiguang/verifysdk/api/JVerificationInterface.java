// Stand-in for JVerification's JVerificationInterface (one-click login needs the carrier's network and
// the SIM, not available here): the device's number is system property syvevex.sim; loginAuth gets a
// token for it from the replacement server, as the carrier would, when the user presses the login
// button of the authorization page (AuthPage).
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import standin.ProviderHttp;

public class JVerificationInterface {
    private static final int CODE_LOGIN_SUCCESS = 6000;
    private static final int CODE_LOGIN_FAILED = 6001;
    private static final int CODE_PRELOGIN_SUCCESS = 7000;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile JVerifyUIConfig uiConfig;

    /**
     * Always true here; the real SDK answers false when the network or SIM can't do one-click
     * login.
     */
    public static boolean checkVerifyEnable(Context context) {
        return true;
    }

    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        MAIN.post(() -> listener.onResult(CODE_PRELOGIN_SUCCESS, "prefetch mobile success"));
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    /**
     * Shows the authorization page (AuthPage); its login button POSTs mobile to provider/jverify/token
     * on a worker thread and the listener gets 6000 and the token on the main thread.
     */
    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener,
                                 AuthPageEventListener eventListener) {
        String mobile = System.getProperty("syvevex.sim", "13800000000");
        // eventListener is never called here; the real SDK reports page events through it.
        MAIN.post(() -> AuthPage.show(context, uiConfig, mobile, autoFinish, listener, done -> new Thread(() -> {
            int code;
            String content;
            try {
                content = new JSONObject(ProviderHttp.post("provider/jverify/token", "mobile", mobile)).getString("token");
                code = CODE_LOGIN_SUCCESS;
            } catch (Exception e) {
                content = "fetch token failed: " + e;
                code = CODE_LOGIN_FAILED;
            }
            int result = code;
            String token = content;
            MAIN.post(() -> {
                listener.onResult(result, token, "CM");
                done.run();
            });
        }, "jverify-login").start()));
    }
}
