// Stand-in for the legacy WeChat SDK (com.tencent.mm.sdk, replaced by the served com.tencent.mm.opensdk): a request to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;

    public abstract int getType();
}
