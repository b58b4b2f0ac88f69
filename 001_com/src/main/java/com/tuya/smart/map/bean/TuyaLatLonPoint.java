package com.tuya.smart.map.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public class TuyaLatLonPoint {
    public TuyaLatLonPoint() {
    }
}
