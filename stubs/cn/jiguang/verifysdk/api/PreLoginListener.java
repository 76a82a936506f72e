// Stand-in for JVerification's PreLoginListener (one-click login needs the carrier's network and SIM, not available here).
package cn.jiguang.verifysdk.api;

public interface PreLoginListener {
    void onResult(int code, String content);
}
