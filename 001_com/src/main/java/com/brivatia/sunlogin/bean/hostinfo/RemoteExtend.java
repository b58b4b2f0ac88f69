/*
 * Carries two extra on/off settings for a remote device, domainAccess and notifyEnable, both false
 * until set and stored without checks.
 */
package com.brivatia.sunlogin.bean.hostinfo;

public class RemoteExtend {

    private boolean domainAccess;
    private boolean notifyEnable;

    public boolean isDomainAccess() {
        return domainAccess;
    }

    public boolean isNotifyEnable() {
        return notifyEnable;
    }

    public void setDomainAccess(boolean domainAccess) {
        this.domainAccess = domainAccess;
    }

    public void setNotifyEnable(boolean notifyEnable) {
        this.notifyEnable = notifyEnable;
    }
}
