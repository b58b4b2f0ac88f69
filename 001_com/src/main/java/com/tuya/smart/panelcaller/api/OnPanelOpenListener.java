package com.tuya.smart.panelcaller.api;

/** Told when the panel caller opens a panel: the device's id (and groupId -1), or a group's id. */
public interface OnPanelOpenListener {
    void onOpenPanel(String devId, long groupId);
}
