// Stand-in for Hyphenate's EMGroupManager (the Hyphenate chat SDK needs its native libraries and a chat
// server, not available here). The app has no group chats.
package com.hyphenate.chat;

public class EMGroupManager {

    EMGroupManager() {
    }

    public void loadAllGroups() {
    }
}
