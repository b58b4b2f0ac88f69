/*
 * Passes the int extra weixin_result_msg of each broadcast to a single static listener, using -1
 * when the extra is absent. Nothing is delivered while no listener is set.
 */
package com.brivatia.sunlogin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WeChatPayReceiver extends BroadcastReceiver {

    public static interface OnPayResultListener {
        void OnPayResult(int errorCode);
    }

    /**
     * Static, so there is one listener shared by all receiver instances, and
     * setOnPayResultListener replaces any earlier one.
     */
    private static OnPayResultListener mListener = null;

    @Override
    public void onReceive(final Context context, Intent intent) {
        int errorCode = intent.getIntExtra("weixin_result_msg", -1);
        if (mListener != null) {
            mListener.OnPayResult(errorCode);
        }
    }

    public static void setOnPayResultListener(OnPayResultListener listener) {
        mListener = listener;
    }

    /**
     * Clears whichever listener is registered, whatever argument is passed.
     */
    public static void removeOnPayResultListener(OnPayResultListener listener) {
        if (mListener != null) {
            mListener = null;
        }
    }

}
