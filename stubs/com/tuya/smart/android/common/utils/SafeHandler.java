package com.tuya.smart.android.common.utils;

import android.os.Looper;
import android.os.Message;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class SafeHandler {
    public SafeHandler() {
    }
    public SafeHandler(Looper arg0) {
    }
    public void handleMessage(Message arg0) {
    }
    public void postDelayed(Object arg0, int arg1) {
    }
    public void removeCallbacksAndMessages(Object arg0) {
    }
    public void removeMessages(int arg0) {
    }
    public void sendMessage(Message arg0) {
    }
    public void sendMessageDelayed(Message arg0, long arg1) {
    }
}
