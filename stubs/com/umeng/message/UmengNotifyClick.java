// Stand-in for the Umeng push parts that the served push SDK (6.0.1) lacks (com.umeng, not served here): the newer SDK's handler for a tapped push notification. It reads the push message that the
// notification's intent carries (the "body" extra, a JSON message) and hands it to onMessage.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public abstract class UmengNotifyClick {

    public static final String EXTRA_BODY = "body";

    public void onCreate(Context context, Intent intent) {
        handle(intent);
    }

    public void onNewIntent(Intent intent) {
        handle(intent);
    }

    private void handle(Intent intent) {
        String body = intent != null ? intent.getStringExtra(EXTRA_BODY) : null;
        if (body == null || body.isEmpty()) {
            return;
        }
        try {
            onMessage(new UMessage(new JSONObject(body)));
        } catch (Exception e) {
            // not a push message
        }
    }

    protected abstract void onMessage(UMessage message);
}
