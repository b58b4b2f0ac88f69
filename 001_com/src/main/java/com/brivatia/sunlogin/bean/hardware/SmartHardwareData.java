package com.brivatia.sunlogin.bean.hardware;

import java.util.List;

/**
 * The smart hardware list the server returns.
 */
public class SmartHardwareData {
    private int code;
    private List<SmartHardwareList> data;

    public int getCode() {
        return code;
    }

    public List<SmartHardwareList> getData() {
        return data;
    }
}
