package com.tuya.smart.panel.alarm.presenter;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IAlarmModel {
    default void syncData() {
    }
}
