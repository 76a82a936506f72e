// Stand-in for JVerification's JVerifyUIClickCallback (one-click login needs the carrier's network and SIM, not available here).
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

public interface JVerifyUIClickCallback {
    void onClicked(Context context, View view);
}
