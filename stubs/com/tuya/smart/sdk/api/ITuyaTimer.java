package com.tuya.smart.sdk.api;

import com.tuya.smart.android.device.builder.TuyaTimerBuilder;
import com.tuya.smart.android.device.enums.TimerDeviceTypeEnum;
import com.tuya.smart.home.sdk.constant.TimerUpdateEnum;
import com.tuya.smart.sdk.bean.TimerTask;

import java.util.List;

/**
 * Stand-in for the device cloud SDK's timers of a device or group (the vendor's code can't be had here): add,
 * change, list, switch; CloudUnreachable fails each.
 */
public interface ITuyaTimer {
    void addTimer(TuyaTimerBuilder builder, IResultCallback callback);

    /** Adds a timer and answers its id. */
    void addTimer(TuyaTimerBuilder builder, ITuyaDataCallback<String> callback);

    void updateTimer(TuyaTimerBuilder builder, IResultCallback callback);

    void getAllTimerList(String devId, TimerDeviceTypeEnum type, ITuyaDataCallback<List<TimerTask>> callback);

    void updateTimerStatus(String devId, TimerDeviceTypeEnum type, List<String> timerIds, TimerUpdateEnum update, IResultCallback callback);

    void updateCategoryTimerStatus(String taskName, String devId, TimerDeviceTypeEnum type, TimerUpdateEnum update, IResultCallback callback);
}
