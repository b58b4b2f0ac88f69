package com.tuya.smart.map.inter;

/** How a marker of the map SDK looks and where it stands. */
public class TuyaMapMarkerOptions {
}
