package com.tuya.smart.panelcaller.event;

import com.tuya.smart.panelcaller.api.OnPanelOpenListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tells the panel-open listeners (AbsPanelCallerService.registerPanelOpenListener) that a panel opens. */
public class EventSender {

    private static final List<OnPanelOpenListener> LISTENERS = new CopyOnWriteArrayList<>();

    public static void register(OnPanelOpenListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void unregister(OnPanelOpenListener listener) {
        LISTENERS.remove(listener);
    }

    /** A device's panel (groupId -1) or a group's opens. */
    public static void notifyPanelOpen(String devId, long groupId) {
        for (OnPanelOpenListener l : LISTENERS) {
            l.onOpenPanel(devId, groupId);
        }
    }
}
