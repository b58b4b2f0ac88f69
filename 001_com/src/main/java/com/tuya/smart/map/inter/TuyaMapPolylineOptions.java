package com.tuya.smart.map.inter;

/** How a line of the map SDK looks and where it runs. */
public class TuyaMapPolylineOptions {
}
