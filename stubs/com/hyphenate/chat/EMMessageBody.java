// Stand-in for Hyphenate's EMMessageBody (the Hyphenate chat SDK needs its native libraries and a chat server, not available here).
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
