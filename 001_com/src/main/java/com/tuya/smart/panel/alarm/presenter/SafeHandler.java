package com.tuya.smart.panel.alarm.presenter;

import android.os.Message;

/** Part of its module that the tree lacks: the members its callers use. */
public class SafeHandler {
    public SafeHandler() {
    }
    public void sendMessage(Message arg0) {
    }
}
