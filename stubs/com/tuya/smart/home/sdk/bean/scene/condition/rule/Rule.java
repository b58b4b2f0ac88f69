package com.tuya.smart.home.sdk.bean.scene.condition.rule;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class Rule {
    public Rule() {
    }
}
