// Stand-in for Hyphenate's EMMessageListener (the Hyphenate chat SDK needs its native libraries and a chat server, not available here).
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {
    /** New messages from peers; called on the main thread. */
    void onMessageReceived(List<EMMessage> messages);
}
