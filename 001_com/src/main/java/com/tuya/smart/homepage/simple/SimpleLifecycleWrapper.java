package com.tuya.smart.homepage.simple;

import androidx.lifecycle.LifecycleOwner;

/** Part of its module that the tree lacks: the members its callers use. */
public class SimpleLifecycleWrapper {
    public SimpleLifecycleWrapper() {
    }
    public void onDestroy(LifecycleOwner arg0) {
    }
    public Object unregisterLoginEventCallbacks(Object arg0) {
        return null;
    }
}
