package com.tuya.smart.rnplugin.tyrctpublicblebeaconmanager.manager;

/** Part of its module that the tree lacks: the members its callers use. */
public class BeaconNotifyInstance {
    public BeaconNotifyInstance() {
    }
    public void closeFindNotify() {
    }
    public static BeaconNotifyInstance getInstance() {
        return null;
    }
}
