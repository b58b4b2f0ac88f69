// Stand-in for the OPPO/HeyTap push SDK (com.heytap, not served here): the push service client; see HeytapPushManager (no service, no register id).
package com.heytap.mcssdk;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

import org.json.JSONObject;

public class PushService {

    private static final PushService INSTANCE = new PushService();

    public static PushService getInstance() {
        return INSTANCE;
    }

    public String getRegisterID() {
        return null;
    }

    public void pausePush(JSONObject extra) {
    }

    public void resumePush(JSONObject extra) {
    }

    public void unRegister(Context context, String appKey, String appSecret, JSONObject extra,
                           ICallBackResultService callback) {
    }
}
