/*
 * Holds a network test result for one KVM entry: its index string, LAN status, network status and
 * an error code. Nothing here interprets the codes, and an unset int reads as zero, the same as a
 * reported zero.
 */
package com.brivatia.sunlogin.bean;

public class TestKvmNetworkBean {
    private String kvmIndex;
    private int lanstatus;
    private int netstatus;
    private int errcode;

    public String getKvmIndex() {
        return kvmIndex;
    }

    public void setKvmIndex(String kvmIndex) {
        this.kvmIndex = kvmIndex;
    }

    public int getLanstatus() {
        return lanstatus;
    }

    public void setLanstatus(int lanstatus) {
        this.lanstatus = lanstatus;
    }

    public int getNetstatus() {
        return netstatus;
    }

    public void setNetstatus(int netstatus) {
        this.netstatus = netstatus;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }
}
