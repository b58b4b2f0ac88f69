package com.tuya.smart.panel.usecase.panelmore.data;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IPanelMoreRepository {
}
