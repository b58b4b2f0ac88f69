/*
 * Wraps a single autoAp string, null until set and stored as given.
 */
package com.brivatia.sunlogin.bean.hostinfo;

public class RemoteKvmConfig {

    private String autoAp;

    public String getAutoAp() {
        return autoAp;
    }

    public void setAutoAp(String autoAp) {
        this.autoAp = autoAp;
    }

}
