// Stand-in for Hyphenate's EMClient (the Hyphenate chat SDK needs its native libraries and a chat
// server, not available here): the signed-in chat user, whose conversations and messages the chat
// manager keeps in memory, and the entry by which a test or the runner delivers a peer's message.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;

public class EMClient {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMContactManager contactManager = new EMContactManager();
    private volatile String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Signs username in (there is no chat server to check the password); the callback runs on the main thread, then held messages arrive.
     * While username is signed in, a new sign-in answers error 200 (already signed in), as the chat SDK does.
     */
    public void login(String username, String password, EMCallBack callback) {
        if (username == null || username.isEmpty()) {
            MAIN.post(() -> callback.onError(101, "invalid user name"));
            return;
        }
        if (username.equals(currentUser)) {
            MAIN.post(() -> callback.onError(200, "User is already login"));
            return;
        }
        currentUser = username;
        MAIN.post(callback::onSuccess);
        MAIN.post(() -> chatManager.deliverHeld(username));
    }

    public int logout(boolean unbindToken) {
        currentUser = null;
        return 0;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    /**
     * Test hook: a text message from peer to the signed-in user arrives, as the chat server would
     * deliver it: stored unread in the conversation with peer; message listeners get it on the main thread.
     */
    public static EMMessage receiveTextMessageForTest(String peer, String content) {
        return INSTANCE.chatManager.receive(peer, content);
    }

    /** Test hook: the chat server and this device start anew (nobody signed in, no conversations). */
    public static void resetForTest() {
        INSTANCE.currentUser = null;
        INSTANCE.chatManager.clear();
    }
}
