package com.tuya.smart.panel.alarm.view;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IAddAlarmView {
}
