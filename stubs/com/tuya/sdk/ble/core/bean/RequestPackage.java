package com.tuya.sdk.ble.core.bean;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class RequestPackage {
    private byte[] data;
    private int len;
    public RequestPackage() {
    }
    public RequestPackage(Object value) {
    }
    public byte[] getData() {
        return data;
    }
    public int getLen() {
        return len;
    }
}
