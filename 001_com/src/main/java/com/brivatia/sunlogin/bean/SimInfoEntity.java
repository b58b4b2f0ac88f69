/*
 * Holds one SIM record keyed by iccid. The renewal end time and renewal total are longs, while
 * totalSurplusFlow is a double, so the remaining amount can be fractional where the renewal total
 * is whole. No unit is fixed here.
 */
package com.brivatia.sunlogin.bean;

public class SimInfoEntity {
    private String iccid;
    private long renewalEndTime;
    private long renewalTotalFlow;
    private double totalSurplusFlow;

    public String getIccid() {
        return iccid;
    }

    public long getRenewalEndTime() {
        return renewalEndTime;
    }

    public long getRenewalTotalFlow() {
        return renewalTotalFlow;
    }

    public double getTotalSurplusFlow() {
        return totalSurplusFlow;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public void setRenewalEndTime(long renewalEndTime) {
        this.renewalEndTime = renewalEndTime;
    }

    public void setRenewalTotalFlow(long renewalTotalFlow) {
        this.renewalTotalFlow = renewalTotalFlow;
    }

    public void setTotalSurplusFlow(double totalSurplusFlow) {
        this.totalSurplusFlow = totalSurplusFlow;
    }
}
