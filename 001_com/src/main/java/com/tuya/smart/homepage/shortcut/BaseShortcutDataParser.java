package com.tuya.smart.homepage.shortcut;

import com.tuya.smart.commonbiz.bean.IBoolDpParseBean;

/** Part of its module that the tree lacks: the members its callers use. */
public class BaseShortcutDataParser<T0> {
    public Object mData;
    public BaseShortcutDataParser() {
    }
    public BaseShortcutDataParser(String arg0, Object arg1) {
    }
    public String getTitle() {
        return null;
    }
    public IBoolDpParseBean getData() {
        return null;
    }
}
