package com.tuya.smart.panel.usecase.panelmore.data.source;

/** Part of its module that the tree lacks: the members its callers use. */
public class PanelMoreCloudSource {
    public PanelMoreCloudSource() {
    }
    public PanelMoreCloudSource(Object arg0) {
    }
}
