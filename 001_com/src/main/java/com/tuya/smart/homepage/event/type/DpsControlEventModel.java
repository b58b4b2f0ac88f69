package com.tuya.smart.homepage.event.type;

/** Part of its module that the tree lacks: the members its callers use. */
public class DpsControlEventModel {
    public DpsControlEventModel() {
    }
    public Object getModels() {
        return null;
    }
}
