package com.tuya.smart.commonbiz.bizbundle.family.api;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class AbsBizBundleFamilyService {
    public AbsBizBundleFamilyService() {
    }
    public void shiftCurrentFamily(long arg0, String arg1) {
    }
}
