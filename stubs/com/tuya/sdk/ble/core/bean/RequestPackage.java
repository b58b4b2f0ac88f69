package com.tuya.sdk.ble.core.bean;

/**
 * Stand-in for the BLE SDK's request package (the vendor's code can't be had here): the bytes (and their length)
 * of one data point that the timer's DpParserUtil builds for a BLE device.
 */
public class RequestPackage {
    private byte[] data;
    private int len;
    /** A package of the given bytes. */
    public RequestPackage(byte[] data) {
        this.data = data;
        this.len = data.length;
    }
    /** A package of len zero bytes, for the caller to fill. */
    public RequestPackage(int len) {
        this.data = new byte[len];
        this.len = len;
    }
    public byte[] getData() {
        return data;
    }
    public int getLen() {
        return len;
    }
}
