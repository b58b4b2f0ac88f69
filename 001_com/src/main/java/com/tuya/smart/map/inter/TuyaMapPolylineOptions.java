package com.tuya.smart.map.inter;

/** Part of its module that the tree lacks: the members its callers use. */
public class TuyaMapPolylineOptions {
    public TuyaMapPolylineOptions() {
    }
}
