/*
 * Wraps one HostTimePowerPlan, which stays null until setPowerplan is called.
 */
package com.brivatia.sunlogin.bean;

public class HostConfigInfo {
    private HostTimePowerPlan powerplan;

    public HostTimePowerPlan getPowerplan() {
        return powerplan;
    }

    public void setPowerplan(HostTimePowerPlan powerplan) {
        this.powerplan = powerplan;
    }
}
