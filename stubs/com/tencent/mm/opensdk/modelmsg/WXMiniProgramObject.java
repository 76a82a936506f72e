// Stand-in for the WeChat open SDK's WXMiniProgramObject (its work is done by the WeChat app, not available here).
package com.tencent.mm.opensdk.modelmsg;

public class WXMiniProgramObject implements WXMediaMessage.IMediaObject {
    /** The page opened where the mini program can't be. */
    public String webpageUrl;
    /** 0 release, 1 test, 2 preview. */
    public int miniprogramType;
    public String userName;
    public String path;
}
