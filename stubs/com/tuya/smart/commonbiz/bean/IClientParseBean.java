package com.tuya.smart.commonbiz.bean;

import java.util.List;

/**
 * Stand-in for the module framework's parsed device or group (the vendor's code can't be had here): the data
 * points the home page can show.
 */
public interface IClientParseBean {
    default List<IDpParseBean> getDpParseBeanList() {
        return new java.util.ArrayList<>();
    }
}
