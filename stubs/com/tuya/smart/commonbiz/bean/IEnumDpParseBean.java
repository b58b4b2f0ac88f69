package com.tuya.smart.commonbiz.bean;

import java.util.ArrayList;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public interface IEnumDpParseBean extends IDpParseBean {
    String getCurDpValue();
    Object getDisplayNameList();
    String getDps(Object arg0);
    String getName();
    ArrayList<Object> getRangList();
}
