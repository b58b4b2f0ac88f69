package com.tuya.smart.camera.utils.broadcast;

import android.content.BroadcastReceiver;

/** Part of its module that the tree lacks: the members its callers use. */
public class HeadsetPlugReceiver extends BroadcastReceiver {
    public HeadsetPlugReceiver() {
    }
}
