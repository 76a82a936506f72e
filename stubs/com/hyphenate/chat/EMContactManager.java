// Stand-in for Hyphenate's EMContactManager (the Hyphenate chat SDK needs its native libraries and a
// chat server, not available here). The app keeps its blacklist on its own server and never adds anyone
// to the chat SDK's blacklist, so that list is always empty here.
package com.hyphenate.chat;

public class EMContactManager {

    EMContactManager() {
    }

    /** The chat blacklist is empty (nothing adds to it), so there is nothing to remove. */
    public void removeUserFromBlackList(String username) {
    }
}
