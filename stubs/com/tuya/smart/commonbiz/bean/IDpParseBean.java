package com.tuya.smart.commonbiz.bean;

/**
 * Stand-in for the module framework's parsed data point (the vendor's code can't be had here): its id and type.
 */
public interface IDpParseBean {
    String getDpId();
    String getType();
}
