package com.iot.home.service;

import com.tuya.smart.commonbiz.bizbundle.family.api.AbsBizBundleFamilyService;

/**
 * The app's family service for the smart-home business bundles: it keeps the family (home) the app
 * switched to, so the bundles work in the same home as the app.
 */
public class BizBundleFamilyServiceImpl extends AbsBizBundleFamilyService {
    private long currentHomeId;
    private String currentHomeName;

    @Override
    public void shiftCurrentFamily(long familyId, String curName) {
        super.shiftCurrentFamily(familyId, curName);
        currentHomeId = familyId;
        currentHomeName = curName;
    }

    public long getCurrentHomeId() {
        return currentHomeId;
    }

    public String getCurrentHomeName() {
        return currentHomeName;
    }
}
