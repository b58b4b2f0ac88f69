package com.tuya.smart.sdk.api;

import com.tuya.smart.android.device.builder.TuyaTimerBuilder;
import com.tuya.smart.android.device.enums.TimerDeviceTypeEnum;
import com.tuya.smart.home.sdk.constant.TimerUpdateEnum;
import java.util.List;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaTimer {
    default void addTimer(TuyaTimerBuilder arg0, Object arg1) {
    }
    default void getAllTimerList(String arg0, TimerDeviceTypeEnum arg1, Object arg2) {
    }
    default void updateTimerStatus(String arg0, TimerDeviceTypeEnum arg1, List<String> arg2, TimerUpdateEnum arg3, Object arg4) {
    }
}
