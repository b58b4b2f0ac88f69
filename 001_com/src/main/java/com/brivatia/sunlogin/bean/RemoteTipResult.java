package com.brivatia.sunlogin.bean;

/**
 * Server answer with remote control tips: code and data.
 */
public class RemoteTipResult {
    private int code;
    private RemoteTipData data;

    public int getCode() {
        return code;
    }

    public RemoteTipData getData() {
        return data;
    }
}
