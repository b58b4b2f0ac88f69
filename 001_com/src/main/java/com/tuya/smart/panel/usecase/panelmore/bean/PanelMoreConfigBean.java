package com.tuya.smart.panel.usecase.panelmore.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public class PanelMoreConfigBean {
    public PanelMoreConfigBean() {
    }
}
