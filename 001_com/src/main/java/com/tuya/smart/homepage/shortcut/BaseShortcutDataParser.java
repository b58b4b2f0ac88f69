package com.tuya.smart.homepage.shortcut;

/** Part of its module that the tree lacks: the members its callers use. */
public class BaseShortcutDataParser<T0 extends com.tuya.smart.commonbiz.bean.IDpParseBean> {
    public T0 mData;
    public BaseShortcutDataParser() {
    }
    public BaseShortcutDataParser(String arg0, Object arg1) {
    }
    public String getTitle() {
        return null;
    }
    public T0 getData() {
        return null;
    }
}
