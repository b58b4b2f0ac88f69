package com.tuya.smart.homepage.model;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IDpStatusModel {
    default int requestDpGroupOperate(String arg0, String arg1) {
        return 0;
    }
}
