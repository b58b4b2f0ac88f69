package com.syteno.stencil.event;

import com.tuya.smart.android.device.bean.AlarmTimerBean;

/** Stand-in for the smart-home stencil base library (renamed package), which can't be had here: only the members the project calls. */
public class EventSender {
    public EventSender() {
    }
    public static void deleteTimer(AlarmTimerBean arg0) {
    }
    public static void groupNameEdit() {
    }
    public static void modifyTimer(AlarmTimerBean arg0) {
    }
}
