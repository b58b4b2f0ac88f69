/*
 * Shared listener for vivo push on/off requests. It turns the SDK state code into a success or
 * failure register result on VivoPushMessageCenter, and a failure also reports an error that
 * carries the state.
 */
package com.brivatia.vendorpush.vivo;

import android.util.Log;

import com.brivatia.vendorpush.PushAgent;
import com.brivatia.vendorpush.vivo.messageCenter.VivoPushMessageCenter;
import com.vivo.push.IPushActionListener;

public class VivoPushCallback implements IPushActionListener {

    private static final String TAG = "VivoPushCallback";

    @Override
    public void onStateChanged(int state) {
        if (PushAgent.DEBUG) {
            Log.i(TAG, "onStateChanged: state=" + state);
        }

        // 状态 0 和 1 视为成功
        if (state == 0 || state == 1) {
            // No register ID is available in this callback, so null is passed.
            VivoPushMessageCenter.getInstance().onRegisterResult(null, true);
        } else {
            VivoPushMessageCenter.getInstance().onRegisterResult(null, false);
            VivoPushMessageCenter.getInstance().onError(state, "VIVO push action failed, state=" + state);
        }
    }
}
