// Stand-in for JVerification's VerifyListener (one-click login needs the carrier's network and SIM, not available here).
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    /** code 6000 with the login token as content, or another code with the failure as content. */
    void onResult(int code, String content, String operator);
}
