package com.brivatia.sunlogin.util.bluetooth;

/**
 * The head of a frame sent to a Bluetooth device: the header (hex text), the command flag, the
 * status and the data text.
 */
public class Protocol {
    private final String header;
    private final int flag;
    private final int status;
    private final String data;

    public Protocol(String header, int flag, int status, String data) {
        this.header = header;
        this.flag = flag;
        this.status = status;
        this.data = data;
    }

    public String getHeader() {
        return header;
    }

    public int getFlag() {
        return flag;
    }

    public int getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }
}
