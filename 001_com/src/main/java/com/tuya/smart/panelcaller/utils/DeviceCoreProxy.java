package com.tuya.smart.panelcaller.utils;

/** Part of its module that the tree lacks: the members its callers use. */
public class DeviceCoreProxy {
    public DeviceCoreProxy() {
    }
    public static DeviceCoreProxy.InjectorEntrance getInjectorEntrance() {
        return null;
    }

    public interface InjectorEntrance {
        long getRelationCacheByGid();
    }
}
