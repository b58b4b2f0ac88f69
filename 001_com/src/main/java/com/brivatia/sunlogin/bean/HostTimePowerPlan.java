/*
 * Groups a power-on HostTimePlan, a list of HostTimeRule entries and a shutdown HostTimePlan;
 * HostConfigInfo holds one of these as its power plan.
 */
package com.brivatia.sunlogin.bean;

import java.util.List;

public class HostTimePowerPlan {
    private HostTimePlan poweron;
    /**
     * Only the power-on side has a rule list, and each of the three fields stays null until set.
     */
    private List<HostTimeRule> poweron_rules;
    private HostTimePlan shutdown;

    public HostTimePlan getPoweron() {
        return poweron;
    }

    public List<HostTimeRule> getPoweron_rules() {
        return poweron_rules;
    }

    public HostTimePlan getShutdown() {
        return shutdown;
    }

    public void setPoweron(HostTimePlan poweron) {
        this.poweron = poweron;
    }

    public void setPoweron_rules(List<HostTimeRule> poweron_rules) {
        this.poweron_rules = poweron_rules;
    }

    public void setShutdown(HostTimePlan shutdown) {
        this.shutdown = shutdown;
    }
}
