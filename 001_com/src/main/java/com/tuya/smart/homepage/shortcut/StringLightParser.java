package com.tuya.smart.homepage.shortcut;

import com.tuya.smart.commonbiz.bean.IStringLightParseBean;

/** Part of its module that the tree lacks: the members its callers use. */
public class StringLightParser {
    public StringLightParser() {
    }
    public StringLightParser(String arg0, IStringLightParseBean arg1) {
    }
    public Object getData() {
        return null;
    }
    public String getTitle() {
        return null;
    }
}
