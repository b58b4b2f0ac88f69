// Stand-in for the legacy WeChat SDK (com.tencent.mm.sdk, replaced by the served com.tencent.mm.opensdk): the WeChat client interface. No WeChat client is installed here: registering and sending fail
// (false), the supported API level is 0, and a payment never succeeds.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    int getWXAppSupportAPI();

    boolean isWXAppInstalled();
}
