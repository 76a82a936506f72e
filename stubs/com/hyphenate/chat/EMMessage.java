// Stand-in for Hyphenate's EMMessage (the Hyphenate chat SDK needs its native libraries and a chat
// server, not available here): a text message of the in-memory chat.
package com.hyphenate.chat;

public class EMMessage {
    public enum Direct { SEND, RECEIVE }

    private final long msgTime = System.currentTimeMillis();
    String from;
    private final String to;
    private final EMMessageBody body;
    private final Direct direct;
    volatile boolean unread;

    private EMMessage(String from, String to, String content, Direct direct) {
        this.from = from;
        this.to = to;
        this.body = new EMTextMessageBody(content);
        this.direct = direct;
    }

    /** A text message from the signed-in user to toUser, to hand to EMChatManager.sendMessage. */
    public static EMMessage createTxtSendMessage(String content, String toUser) {
        return new EMMessage(EMClient.getInstance().getCurrentUser(), toUser, content, Direct.SEND);
    }

    static EMMessage createReceived(String from, String to, String content) {
        EMMessage message = new EMMessage(from, to, content, Direct.RECEIVE);
        message.unread = true;
        return message;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public Direct direct() {
        return direct;
    }
}
