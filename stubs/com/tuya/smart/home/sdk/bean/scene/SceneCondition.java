package com.tuya.smart.home.sdk.bean.scene;

import com.tuya.smart.home.sdk.bean.scene.condition.rule.Rule;
import com.tuya.smart.home.sdk.bean.scene.condition.rule.SunSetRiseRule;
import com.tuya.smart.home.sdk.bean.scene.condition.rule.TimerRule;
import com.tuya.smart.sdk.bean.DeviceBean;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class SceneCondition {
    public SceneCondition() {
    }
    public static SceneCondition createDevCondition(DeviceBean arg0, String arg1, Rule arg2) {
        return null;
    }
    public static SceneCondition createSunRiseSetCondition(PlaceFacadeBean arg0, SunSetRiseRule arg1) {
        return null;
    }
    public static SceneCondition createTimerCondition(String arg0, String arg1, String arg2, TimerRule arg3) {
        return null;
    }
    public static SceneCondition createWeatherCondition(PlaceFacadeBean arg0, String arg1, Rule arg2) {
        return null;
    }
}
