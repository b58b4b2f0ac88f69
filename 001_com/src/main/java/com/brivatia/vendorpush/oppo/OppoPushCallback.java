/*
 * Receives the Heytap push SDK's result callbacks and forwards registration results,
 * unregistration results and errors to the OppoPushMessageCenter singleton. Push-status,
 * notification-status and push-time replies are only logged under PushAgent.DEBUG. OppoPushManager
 * holds one instance and passes it to both register and unRegister.
 */
package com.brivatia.vendorpush.oppo;

import android.util.Log;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.brivatia.vendorpush.PushAgent;
import com.brivatia.vendorpush.oppo.messageCenter.OppoPushMessageCenter;

public class OppoPushCallback implements ICallBackResultService {
    private static final String TAG = "OppoPushCallback";

    @Override
    public void onError(int code, String message, String packageName, String extra) {
        // Errors are logged unconditionally, unlike the DEBUG-gated lines elsewhere. Only code and
        // message are passed on; packageName and extra are dropped.
        Log.e(TAG, "onError: code=" + code + ", message=" + message + ", packageName=" + packageName);
        OppoPushMessageCenter.getInstance().onError(code, message);
    }

    @Override
    public void onGetNotificationStatus(int code, int status) {
        if (PushAgent.DEBUG) {
            Log.i(TAG, "onGetNotificationStatus: code=" + code + ", status=" + status);
        }
    }

    @Override
    public void onGetPushStatus(int code, int status) {
        if (PushAgent.DEBUG) {
            Log.i(TAG, "onGetPushStatus: code=" + code + ", status=" + status);
        }
    }

    @Override
    public void onRegister(int code, String registerId, String packageName, String extra) {
        if (PushAgent.DEBUG) {
            Log.i(TAG, "onRegister: code=" + code + ", registerID=" + registerId + ", packageName=" + packageName);
        }
        // The result goes to the center whatever its code, so the center decides success. The two
        // status queries that follow only produce the debug logs in onGetPushStatus and
        // onGetNotificationStatus.
        OppoPushMessageCenter.getInstance().onRegisterResult(code, registerId);
        HeytapPushManager.getPushStatus();
        HeytapPushManager.getNotificationStatus();
    }

    @Override
    public void onSetPushTime(int code, String result) {
        if (PushAgent.DEBUG) {
            Log.i(TAG, "onSetPushTime: code=" + code + ", var2=" + result);
        }
    }

    @Override
    public void onUnRegister(int code, String packageName, String extra) {
        if (PushAgent.DEBUG) {
            Log.i(TAG, "onUnRegister: code=" + code + ", packageName=" + packageName);
        }
        OppoPushMessageCenter.getInstance().onUnRegisterResult(code);
    }
}
