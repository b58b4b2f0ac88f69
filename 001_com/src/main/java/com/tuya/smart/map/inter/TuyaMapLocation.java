package com.tuya.smart.map.inter;

/** A place the map SDK's camera moves to. */
public class TuyaMapLocation {
}
