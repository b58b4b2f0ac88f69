package com.tuya.smart.commonbiz.bean;

import android.util.Pair;
import java.util.List;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public interface IBoolDpParseBean extends IDpParseBean {
    List<Pair<Boolean, String>> getBoolDps();
    Object getCurDpValue();
    String getDps(Object value);
    String getName();
}
