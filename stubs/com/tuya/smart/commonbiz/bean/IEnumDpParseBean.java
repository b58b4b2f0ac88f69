package com.tuya.smart.commonbiz.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the module framework's parsed enum data point that the home page's shortcut dialog shows (the
 * vendor's code can't be had here).
 */
public interface IEnumDpParseBean extends IDpParseBean {
    String getCurDpValue();
    List<String> getDisplayNameList();
    String getDps(Object index);
    String getName();
    ArrayList<Object> getRangList();
}
