package com.tuya.smart.commonbiz.api.family.bean;

/**
 * Stand-in for the module framework's extra info of a home (the vendor's code can't be had here): whether it is
 * the default home.
 */
public class FamilyExtraInfoBean {
    private String defaultHome;
    public FamilyExtraInfoBean() {
    }
    public String getDefaultHome() {
        return defaultHome;
    }
}
