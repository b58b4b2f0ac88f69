package com.tuya.smart.panel.alarm.view;

import android.os.Bundle;
import com.tuya.smart.android.device.bean.AlarmTimerBean;
import java.util.ArrayList;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IAlarmListView {
    default void delete(AlarmTimerBean arg0) {
    }
    default Bundle getTitleColorSegment() {
        return null;
    }
    default void update(ArrayList<AlarmTimerBean> arg0) {
    }
    default void updateListSwitchButton(AlarmTimerBean arg0) {
    }
}
