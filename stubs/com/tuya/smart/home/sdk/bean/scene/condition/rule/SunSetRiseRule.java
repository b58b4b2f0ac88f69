package com.tuya.smart.home.sdk.bean.scene.condition.rule;

import com.tuya.smart.home.sdk.bean.scene.PlaceFacadeBean;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class SunSetRiseRule {
    public SunSetRiseRule() {
    }
    public static SunSetRiseRule newInstance(PlaceFacadeBean arg0, SunSetRiseRule.SunType arg1, int arg2) {
        return null;
    }

    public static class SunType {
        public static final SunSetRiseRule.SunType SUNRISE = null;
        public static final SunSetRiseRule.SunType SUNSET = null;
        public SunType() {
        }
    }
}
