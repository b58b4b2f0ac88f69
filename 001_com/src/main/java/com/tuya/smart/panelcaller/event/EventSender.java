package com.tuya.smart.panelcaller.event;

/** Part of its module that the tree lacks: the members its callers use. */
public class EventSender {
    public EventSender() {
    }
    public static void notifyPanelOpen(Object arg0, long arg1) {
    }
}
