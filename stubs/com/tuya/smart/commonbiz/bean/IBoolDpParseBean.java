package com.tuya.smart.commonbiz.bean;

import android.util.Pair;
import java.util.List;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public interface IBoolDpParseBean extends IDpParseBean {
    default List<Pair<Boolean, String>> getBoolDps() {
        return new java.util.ArrayList<>();
    }
    default Object getCurDpValue() {
        return null;
    }
    default String getDps(Object arg0) {
        return null;
    }
    default String getName() {
        return null;
    }
}
