package com.tuya.smart.map.inter;

/** A line the map SDK draws on its map. */
public interface ITuyaMapPolyline {
}
