package com.tuya.smart.home.sdk.bean.scene.condition.rule;

/** Stand-in for the smart-home SDK's rule that a data point is on or off. */
public class BoolRule extends Rule {
    private BoolRule(String dpId, boolean value) {
        super(dpId, "==", value);
    }

    public static Rule newInstance(String dpId, boolean value) {
        return new BoolRule(dpId, value);
    }
}
