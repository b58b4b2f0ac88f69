package com.tuya.smart.nearunlock.util;

import android.bluetooth.le.ScanFilter;

/** Part of its module that the tree lacks: the members its callers use. */
public class ScanFilterUtil {
    public ScanFilterUtil() {
    }
    public static ScanFilter getScanFilter(String arg0) {
        return null;
    }
}
