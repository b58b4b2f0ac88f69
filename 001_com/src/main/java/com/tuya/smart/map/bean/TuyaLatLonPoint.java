package com.tuya.smart.map.bean;

/** A latitude and longitude on the map SDK's map; no map SDK is here, so nothing makes one. */
public class TuyaLatLonPoint {
}
