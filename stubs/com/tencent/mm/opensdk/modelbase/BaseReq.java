// Stand-in for the WeChat open SDK's BaseReq (its work is done by the WeChat app, not available here).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    /** One of ConstantsAPI.COMMAND_*. */
    public abstract int getType();
}
