package com.tuya.smart.homepage.api;

/** Part of its module that the tree lacks: the members its callers use. */
public class HomeBlockLogKt {
    public HomeBlockLogKt() {
    }
    public static void log(String arg0, Object arg1) {
    }
}
