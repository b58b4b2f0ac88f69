package com.tuya.smart.camera.panelimpl.base.util;

import android.app.Application;

/** Part of its module that the tree lacks: the members its callers use. */
public class SPHelper {
    public SPHelper() {
    }
    public void attach(String arg0) {
    }
    public void detach(String arg0) {
    }
    public static SPHelper getSpHelper() {
        return null;
    }
    public void init(Application arg0) {
    }
}
