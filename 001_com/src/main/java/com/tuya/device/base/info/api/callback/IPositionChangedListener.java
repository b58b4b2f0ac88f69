package com.tuya.device.base.info.api.callback;

import com.tuya.device.base.info.api.bean.PositionChangedModel;

/** Told that a device or group moved to another room (AbsDevBaseInfoService.notifyPositionChanged). */
public interface IPositionChangedListener {
    void onPositionChanged(PositionChangedModel change);
}
