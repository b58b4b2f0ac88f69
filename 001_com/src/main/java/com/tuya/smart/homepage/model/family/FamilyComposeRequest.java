package com.tuya.smart.homepage.model.family;

/** Part of its module that the tree lacks: the members its callers use. */
public class FamilyComposeRequest {
    public FamilyComposeRequest() {
    }
    public static Object Builder(Object arg0) {
        return null;
    }
}
