/*
 * Carries an error code, a network status, a LAN status and a string KVM index through plain
 * getters and setters, with no checks on the values; unset ints read as 0 and an unset index as
 * null.
 */
package com.brivatia.sunlogin.bean.kvm;

public class TestKvmNetworkBean {

    private int errcode;
    private int netstatus;
    private int lanstatus;
    private String kvmIndex;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public int getNetstatus() {
        return netstatus;
    }

    public void setNetstatus(int netstatus) {
        this.netstatus = netstatus;
    }

    public int getLanstatus() {
        return lanstatus;
    }

    public void setLanstatus(int lanstatus) {
        this.lanstatus = lanstatus;
    }

    public String getKvmIndex() {
        return kvmIndex;
    }

    public void setKvmIndex(String kvmIndex) {
        this.kvmIndex = kvmIndex;
    }
}
