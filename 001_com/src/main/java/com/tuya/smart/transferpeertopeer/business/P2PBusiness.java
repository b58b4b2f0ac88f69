package com.tuya.smart.transferpeertopeer.business;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;

public class P2PBusiness extends Business {

    /** Asks the cloud, in the user's session, for the device's P2P session config and password. */
    public void requestP2PSessionInit(String devId, ResultListener<JSONObject> listener) {
        ApiParams apiParams = new ApiParams("tuya.m.p2p.session.init", "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("devId", devId);
        asyncRequest(apiParams, JSONObject.class, listener);
    }
}
