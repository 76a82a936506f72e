// Stand-in for Hyphenate's EMTextMessageBody (the Hyphenate chat SDK needs its native libraries and a chat server, not available here).
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {
    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
