package com.tuya.smart.ipc.panel.api.basemvp.livedata;

/** Part of its module that the tree lacks: the members its callers use. */
public interface LiveDataObserver {
}
