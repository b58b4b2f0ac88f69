package com.tuya.device.base.info.api.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public class PositionChangedModel {
    public PositionChangedModel() {
    }
}
