package com.tuya.smart.android.device.builder;

import com.tuya.smart.android.device.enums.TimerDeviceTypeEnum;

/**
 * Stand-in for the smart-home device cloud SDK's timer request, which can't be had here: the
 * device or group a timer belongs to, its task, when it runs (time, loops), what it sets
 * (actions) and whether it is on.
 */
public class TuyaTimerBuilder {
    public long timerId;
    public String taskName;
    public String devId;
    public TimerDeviceTypeEnum deviceType = TimerDeviceTypeEnum.DEVICE;
    public int status;
    public String loops;
    public String aliasName;
    public String actions;
    public boolean appPush;

    public TuyaTimerBuilder() {
    }

    public static class Builder {
        private final TuyaTimerBuilder timer = new TuyaTimerBuilder();

        public Builder() {
        }
        public TuyaTimerBuilder.Builder timerId(long timerId) {
            timer.timerId = timerId;
            return this;
        }
        public TuyaTimerBuilder.Builder actions(String actions) {
            timer.actions = actions;
            return this;
        }
        public TuyaTimerBuilder.Builder aliasName(String aliasName) {
            timer.aliasName = aliasName;
            return this;
        }
        public TuyaTimerBuilder.Builder appPush(boolean appPush) {
            timer.appPush = appPush;
            return this;
        }
        public TuyaTimerBuilder build() {
            return timer;
        }
        public TuyaTimerBuilder.Builder devId(String devId) {
            timer.devId = devId;
            return this;
        }
        public TuyaTimerBuilder.Builder deviceType(TimerDeviceTypeEnum deviceType) {
            timer.deviceType = deviceType;
            return this;
        }
        public TuyaTimerBuilder.Builder loops(String loops) {
            timer.loops = loops;
            return this;
        }
        public TuyaTimerBuilder.Builder status(int status) {
            timer.status = status;
            return this;
        }
        public TuyaTimerBuilder.Builder taskName(String taskName) {
            timer.taskName = taskName;
            return this;
        }
    }
}
