package com.brivatia.sunlogin.util.bluetooth;

/**
 * One frame received from a Bluetooth device: its command flag, status and data.
 */
public class DataRet {
    private final int flag;
    private final byte[] data;
    private final int status;

    public DataRet(int flag, byte[] data, int status) {
        this.flag = flag;
        this.data = data;
        this.status = status;
    }

    public int getFlag() {
        return flag;
    }

    public byte[] getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }
}
