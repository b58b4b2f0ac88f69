package com.tuya.smart.panel.alarm.model;

import com.tuya.smart.sdk.api.IGetGroupAlarmCallback;

/** Part of its module that the tree lacks: the members its callers use. */
public class GroupAlarmModel {
    public GroupAlarmModel() {
    }
    public void destory() {
    }
    public void getGroupAlarmList(long arg0, IGetGroupAlarmCallback arg1) {
    }
}
