package com.tuya.smart.map.inter;

/** How the map SDK's map starts (MapModel.initMap). */
public class MapInitConfig {
}
