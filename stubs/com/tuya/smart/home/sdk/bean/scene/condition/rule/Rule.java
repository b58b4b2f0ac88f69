package com.tuya.smart.home.sdk.bean.scene.condition.rule;

/** Stand-in for the smart-home SDK's scene condition rule, which can't be had here: what a condition compares (a data point and the value and operator it is compared with). */
public class Rule {
    private final String dpId;
    private final String operator;
    private final Object value;

    protected Rule(String dpId, String operator, Object value) {
        this.dpId = dpId;
        this.operator = operator;
        this.value = value;
    }

    public String getDpId() {
        return dpId;
    }

    public String getOperator() {
        return operator;
    }

    public Object getValue() {
        return value;
    }
}
