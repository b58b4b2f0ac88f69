package com.tuya.smart.homepage.event;

/** Part of its module that the tree lacks: the members its callers use. */
public class EventSender {
    public EventSender() {
    }
    public static void notifyDeviceListSceneRecommandDataUpdate() {
    }
    public static void notifyWarnDataUpdate() {
    }
}
