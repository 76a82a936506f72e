// Stand-in for Hyphenate's EMChatManager (the Hyphenate chat SDK needs its native libraries and a chat
// server, not available here): each user's conversations kept in memory. A sent message is stored in
// the conversation with its recipient and carried on as the chat server would: held for the recipient,
// who gets it unread in the conversation with the sender once signed in on this device.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final EMClient client;
    private final Map<String, Map<String, EMConversation>> conversationsByUser = new HashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, List<EMMessage>> held = new HashMap<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    /** The signed-in user's conversations, or null when nobody is signed in. */
    private Map<String, EMConversation> mine() {
        String user = client.getCurrentUser();
        if (user == null) return null;
        Map<String, EMConversation> conversations = conversationsByUser.get(user);
        if (conversations == null) {
            conversationsByUser.put(user, conversations = new HashMap<>());
        }
        return conversations;
    }

    private static EMConversation conversation(Map<String, EMConversation> conversations, String peer) {
        EMConversation conversation = conversations.get(peer);
        if (conversation == null) {
            conversations.put(peer, conversation = new EMConversation(peer));
        }
        return conversation;
    }

    public synchronized EMConversation getConversation(String id) {
        Map<String, EMConversation> conversations = mine();
        return conversations == null ? null : conversations.get(id);
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        Map<String, EMConversation> conversations = mine();
        return conversations == null ? new HashMap<>() : new HashMap<>(conversations);
    }

    public synchronized int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /** Conversations are kept in memory, so they are always loaded. */
    public void loadAllConversations() {
    }

    public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
        Map<String, EMConversation> conversations = mine();
        return conversations != null && conversations.remove(id) != null;
    }

    public synchronized void sendMessage(EMMessage message) {
        Map<String, EMConversation> conversations = mine();
        if (conversations == null || message.getTo() == null) {
            return;
        }
        message.from = client.getCurrentUser();
        conversation(conversations, message.getTo()).add(message);
        EMMessage received = EMMessage.createReceived(message.from, message.getTo(), ((EMTextMessageBody) message.getBody()).getMessage());
        held.computeIfAbsent(message.getTo(), to -> new ArrayList<>()).add(received);
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    EMMessage receive(String peer, String content) {
        String user = client.getCurrentUser();
        if (user == null) {
            throw new IllegalStateException("no chat user is signed in");
        }
        EMMessage message = EMMessage.createReceived(peer, user, content);
        deliver(message);
        return message;
    }

    /** After user signs in: the messages the server held for user arrive. */
    synchronized void deliverHeld(String user) {
        List<EMMessage> messages = user.equals(client.getCurrentUser()) ? held.remove(user) : null;
        if (messages != null) {
            for (EMMessage message : messages) deliver(message);
        }
    }

    /** A message reaches the signed-in user: stored unread with its sender; message listeners get it on the main thread. */
    private synchronized void deliver(EMMessage message) {
        conversation(mine(), message.getFrom()).add(message);
        EMClient.MAIN.post(() -> {
            for (EMMessageListener listener : listeners) {
                listener.onMessageReceived(Collections.singletonList(message));
            }
        });
    }

    /** The chat server's state of a new run: no conversations, held messages or listeners. */
    synchronized void clear() {
        conversationsByUser.clear();
        held.clear();
        listeners.clear();
    }
}
