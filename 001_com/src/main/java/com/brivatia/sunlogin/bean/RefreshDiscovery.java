/*
 * Pairs a HostManager with a delay flag. setHostManager stores the reference itself, so readers
 * share that same HostManager object, and isDelay reads false until setDelay is called.
 */
package com.brivatia.sunlogin.bean;

import com.brivatia.sunlogin.hostmanager.HostManager;

public class RefreshDiscovery {
    private HostManager hostManager;
    private boolean isDelay;

    public HostManager getHostManager() {
        return this.hostManager;
    }

    public boolean isDelay() {
        return this.isDelay;
    }

    public void setDelay(boolean delay) {
        this.isDelay = delay;
    }

    public void setHostManager(HostManager hostManager) {
        this.hostManager = hostManager;
    }
}
