package com.tuya.smart.homepage.event.type;

/** Part of its module that the tree lacks: the members its callers use. */
public class DpControlEventModel {
    public DpControlEventModel() {
    }
    public String getDpId() {
        return null;
    }
    public CharSequence getIconFont() {
        return null;
    }
    public String getIconFontCode() {
        return null;
    }
    public String getUiId() {
        return null;
    }
}
