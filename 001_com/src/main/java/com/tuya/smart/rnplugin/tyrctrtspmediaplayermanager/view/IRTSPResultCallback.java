package com.tuya.smart.rnplugin.tyrctrtspmediaplayermanager.view;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IRTSPResultCallback {
    void onError(String arg0, String arg1);
    void onSuccess(int arg0);
}
