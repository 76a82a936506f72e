// Stand-in for Hyphenate's EMCallBack (the Hyphenate chat SDK needs its native libraries and a chat server, not available here).
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
