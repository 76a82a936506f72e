// Stand-in for the WeChat open SDK's WXWebpageObject (its work is done by the WeChat app, not available here).
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
