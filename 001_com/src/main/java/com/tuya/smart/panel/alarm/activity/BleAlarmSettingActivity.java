package com.tuya.smart.panel.alarm.activity;

import com.syteno.stencil.base.activity.BaseActivity;

/** Part of its module that the tree lacks: the members its callers use. */
public class BleAlarmSettingActivity extends BaseActivity {
    public BleAlarmSettingActivity() {
    }
}
