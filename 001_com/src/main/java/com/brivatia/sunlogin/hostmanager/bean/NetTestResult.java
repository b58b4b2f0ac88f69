/*
 * Holds the outcome of a network test for one index: a LAN status, a network status and an error
 * code, set through the four-argument constructor or through setters.
 */
package com.brivatia.sunlogin.hostmanager.bean;

/**
 * 网络测试的实体类
 *
 */
public class NetTestResult {
    private int errorcode;
    private String index;
    /**
     * Lan connection
     */
    private int lanstatus;
    /**
     * net connection
     */
    private int netstatus;

    public int getErrorcode() {
        return errorcode;
    }

    public String getIndex() {
        return index;
    }

    public int getLanstatus() {
        return lanstatus;
    }

    public int getNetstatus() {
        return netstatus;
    }

    public void setErrorcode(int errorcode) {
        this.errorcode = errorcode;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setLanstatus(int lanstatus) {
        this.lanstatus = lanstatus;
    }

    public void setNetstatus(int netstatus) {
        this.netstatus = netstatus;
    }

    /**
     * Leaves index null and all three codes at 0.
     */
    public NetTestResult() {
    }

    /**
     * Arguments run index, lanstatus, netstatus, errorcode, which differs from the field order,
     * and swapping two of the int arguments still compiles.
     */
    public NetTestResult(String index, int lanstatus, int netstatus, int errorcode) {
        this.index = index;
        this.lanstatus = lanstatus;
        this.netstatus = netstatus;
        this.errorcode = errorcode;
    }
}
