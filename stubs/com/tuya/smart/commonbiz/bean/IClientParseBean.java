package com.tuya.smart.commonbiz.bean;

import java.util.List;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public interface IClientParseBean {
    default List<IDpParseBean> getDpParseBeanList() {
        return new java.util.ArrayList<>();
    }
}
