package com.tuya.smart.homepage.model.family;

/** Part of its module that the tree lacks: the members its callers use. */
public class AvailableFamilyListRequest {
    public AvailableFamilyListRequest() {
    }
    public AvailableFamilyListRequest(Object arg0) {
    }
}
