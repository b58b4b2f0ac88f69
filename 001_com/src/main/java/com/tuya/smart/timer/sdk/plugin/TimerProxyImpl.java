package com.tuya.smart.timer.sdk.plugin;

/** Part of its module that the tree lacks: the members its callers use. */
public class TimerProxyImpl {
    public TimerProxyImpl() {
    }
}
