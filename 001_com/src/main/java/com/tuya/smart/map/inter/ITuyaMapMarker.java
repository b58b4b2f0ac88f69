package com.tuya.smart.map.inter;

/** A marker the map SDK puts on its map. */
public interface ITuyaMapMarker {
}
