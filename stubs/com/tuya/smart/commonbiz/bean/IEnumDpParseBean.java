package com.tuya.smart.commonbiz.bean;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public interface IEnumDpParseBean extends IDpParseBean {
    String getCurDpValue();
    List<String> getDisplayNameList();
    String getDps(Object value);
    String getName();
    ArrayList<Object> getRangList();
}
