package com.tuya.smart.panel.usecase.panelmore.data.source;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IPanelMoreSource {
    default Object getMenuList(Object arg0) {
        return null;
    }
    default Object setBaseData(Object arg0, Object arg1, Object arg2, Object arg3) {
        return null;
    }
}
