package com.tuya.smart.home.sdk.bean.scene.condition.rule;

/** Stand-in for the smart-home SDK's comparison of a value rule: equal, greater or smaller, with its operator. */
public enum Arithmetic {
    EQUAL("=="), GREATER(">"), SMALLER("<");

    private final String arithmetic;

    Arithmetic(String arithmetic) {
        this.arithmetic = arithmetic;
    }

    public String getArithmetic() {
        return arithmetic;
    }
}
