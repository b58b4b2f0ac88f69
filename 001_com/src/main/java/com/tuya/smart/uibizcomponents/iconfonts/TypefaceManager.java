package com.tuya.smart.uibizcomponents.iconfonts;

import android.app.Application;

/** Part of its module that the tree lacks: the members its callers use. */
public class TypefaceManager {
    public TypefaceManager() {
    }
    public void clearCache() {
    }
    public static TypefaceManager instance(Application arg0) {
        return null;
    }
}
