// Stand-in for the customised EaseUI module's ChatHeadEntity (the module sits on the Hyphenate chat SDK,
// which needs its native libraries and a chat server, not available here): a chat peer's profile as the
// app's server returns it (parsed by Gson).
package com.hyphenate.easeui.model;

public class ChatHeadEntity {
    public String mobile;
    public String nickname;
    public String headImage;
}
