package com.tuya.smart.home.sdk.bean.scene.condition;

/**
 * Stand-in for the device cloud's kind of scene condition (weather, time, device) (the vendor's code can't be had
 * here).
 */
public class ConditionListBean {
    public ConditionListBean() {
    }
}
