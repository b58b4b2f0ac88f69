package com.tuya.smart.home.sdk.bean.scene;

/**
 * Stand-in for the device cloud's place (city) that a weather condition of a scene names (the vendor's code can't
 * be had here).
 */
public class PlaceFacadeBean {
    public PlaceFacadeBean() {
    }
}
