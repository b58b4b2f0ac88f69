package com.tuya.smart.home.sdk.bean.scene.condition.rule;

/** Stand-in for the smart-home SDK's rule that a number data point compares (==, >, <) with a value. */
public class ValueRule extends Rule {
    private ValueRule(String dpId, String operator, int value) {
        super(dpId, operator, value);
    }

    public static Rule newInstance(String dpId, String operator, int value) {
        return new ValueRule(dpId, operator, value);
    }
}
