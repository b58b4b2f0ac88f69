package com.tuya.smart.commonbiz.bizbundle.family.api;

import com.tuya.smart.commonbiz.api.family.AbsFamilyService;

/**
 * Stand-in for the module framework's family service base that BizBundleFamilyServiceImpl extends (the vendor's
 * code can't be had here): switching the current home.
 */
public class AbsBizBundleFamilyService extends AbsFamilyService {
    public AbsBizBundleFamilyService() {
    }
    public void shiftCurrentFamily(long familyId, String familyName) {
    }
}
