package com.tuya.smart.panelcaller.api;

/** Part of its module that the tree lacks: the members its callers use. */
public interface OnPanelOpenListener {
    void onOpenPanel(String arg0, long arg1);
}
