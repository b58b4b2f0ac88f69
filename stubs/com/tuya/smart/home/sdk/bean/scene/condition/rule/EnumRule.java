package com.tuya.smart.home.sdk.bean.scene.condition.rule;

/** Stand-in for the smart-home SDK's rule that a data point has one of its values. */
public class EnumRule extends Rule {
    private EnumRule(String dpId, String value) {
        super(dpId, "==", value);
    }

    public static Rule newInstance(String dpId, String value) {
        return new EnumRule(dpId, value);
    }
}
