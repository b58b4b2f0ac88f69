package com.tuya.smart.commonbiz.bean;

/**
 * Stand-in for the smart-home module framework, which can't be had here: only the members the
 * project calls. A value data point as parsed from a device's schema: its name, current value,
 * range and unit.
 */
public interface INumDpParseBean extends IDpParseBean {
    String getShowType();
    String getName();
    int getCurDpValue();
    int getMax();
    int getMin();
    int getScale();
    int getStep();
    String getUnit();
}
