package com.tuya.smart.commonbiz.bizbundle.family.api;

import com.tuya.smart.commonbiz.api.family.AbsFamilyService;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class AbsBizBundleFamilyService extends AbsFamilyService {
    public AbsBizBundleFamilyService() {
    }
    public void shiftCurrentFamily(long id, String text) {
    }
}
