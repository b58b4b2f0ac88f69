package com.tuya.smart.commonbiz.bean;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public interface IDpParseBean {
    String getDpId();
    String getType();
}
