package com.tuya.smart.homepage.model;

import com.tuya.smart.commonbiz.bean.IClientParseBean;

/** Part of its module that the tree lacks: the members its callers use. */
public class DpStatusModel {
    public DpStatusModel() {
    }
    public IClientParseBean getDeviceParseBean(Object arg0) {
        return null;
    }
}
