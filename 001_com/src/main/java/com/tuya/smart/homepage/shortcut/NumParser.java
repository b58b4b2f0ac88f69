package com.tuya.smart.homepage.shortcut;

import com.tuya.smart.commonbiz.bean.INumDpParseBean;

/** Part of its module that the tree lacks: the members its callers use. */
public class NumParser {
    public NumParser() {
    }
    public NumParser(String arg0, INumDpParseBean arg1) {
    }
    public int getCurValue() {
        return 0;
    }
    public int getMax() {
        return 0;
    }
    public int getMin() {
        return 0;
    }
    public int getScale() {
        return 0;
    }
    public int getStep() {
        return 0;
    }
    public String getTitle() {
        return null;
    }
    public String getUnit() {
        return null;
    }
}
