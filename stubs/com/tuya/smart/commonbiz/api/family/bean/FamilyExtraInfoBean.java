package com.tuya.smart.commonbiz.api.family.bean;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class FamilyExtraInfoBean {
    private String defaultHome;
    public FamilyExtraInfoBean() {
    }
    public String getDefaultHome() {
        return defaultHome;
    }
}
