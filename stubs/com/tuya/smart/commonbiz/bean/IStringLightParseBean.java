package com.tuya.smart.commonbiz.bean;

/**
 * Stand-in for the smart-home module framework, which can't be had here: only the members the
 * project calls. A light's colour data point as parsed from a device's schema: its name, the
 * colour range and current colour, and whether it uses the newer colour format.
 */
public interface IStringLightParseBean extends IDpParseBean {
    String getName();
    String getColorMax();
    String getColorMin();
    String getColorCurrent();
    boolean isNewColorData();
}
