package com.tuya.smart.panel.alarm.model;

import android.app.Activity;
import com.tuya.smart.panel.alarm.presenter.SafeHandler;

/** Part of its module that the tree lacks: the members its callers use. */
public class AlarmModel {
    public AlarmModel() {
    }
    public AlarmModel(Activity arg0, SafeHandler arg1, String arg2) {
    }
}
