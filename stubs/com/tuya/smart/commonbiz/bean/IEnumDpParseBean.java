package com.tuya.smart.commonbiz.bean;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public interface IEnumDpParseBean extends IDpParseBean {
    default String getCurDpValue() {
        return null;
    }
    default List<String> getDisplayNameList() {
        return new java.util.ArrayList<>();
    }
    default String getDps(Object arg0) {
        return null;
    }
    default String getName() {
        return null;
    }
    default ArrayList<Object> getRangList() {
        return new java.util.ArrayList<>();
    }
}
