package com.tuya.smart.commonbiz.bean;

import android.util.Pair;
import java.util.List;

/**
 * Stand-in for the module framework's parsed switch data point that the home page's shortcut dialog shows (the
 * vendor's code can't be had here).
 */
public interface IBoolDpParseBean extends IDpParseBean {
    List<Pair<Boolean, String>> getBoolDps();
    Object getCurDpValue();
    String getDps(Object index);
    String getName();
}
