package com.tuya.smart.map.bean;

/** An address the map SDK finds for a place (MapModel.showPlaceAddress); no map SDK is here, so nothing makes one. */
public class TuyaLatLonAddress {
}
