package com.tuya.smart.sdk.bean;

/** Stand-in for the device cloud's BLE mesh (the vendor's code can't be had here): its id. */
public class BlueMeshBean {
    private String meshId;
    public BlueMeshBean() {
    }
    public String getMeshId() {
        return meshId;
    }
}
