// Stand-in for JVerification's AuthPageEventListener (one-click login needs the carrier's network and SIM, not available here).
package cn.jiguang.verifysdk.api;

public abstract class AuthPageEventListener {
    public abstract void onEvent(int cmd, String msg);
}
