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
    public Object getMax() {
        return null;
    }
    public Object getMin() {
        return null;
    }
    public Object getScale() {
        return null;
    }
    public Object getStep() {
        return null;
    }
    public Object getTitle() {
        return null;
    }
    public Object getUnit() {
        return null;
    }
}
