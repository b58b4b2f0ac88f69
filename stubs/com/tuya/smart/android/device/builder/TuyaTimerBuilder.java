package com.tuya.smart.android.device.builder;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class TuyaTimerBuilder {
    public TuyaTimerBuilder() {
    }

    public static class Builder {
        public Builder() {
        }
        public TuyaTimerBuilder.Builder actions(String arg0) {
            return null;
        }
        public TuyaTimerBuilder.Builder aliasName(String arg0) {
            return null;
        }
        public TuyaTimerBuilder.Builder appPush(boolean arg0) {
            return null;
        }
        public TuyaTimerBuilder build() {
            return null;
        }
        public TuyaTimerBuilder.Builder devId(String arg0) {
            return null;
        }
        public TuyaTimerBuilder.Builder deviceType(Object arg0) {
            return null;
        }
        public TuyaTimerBuilder.Builder loops(String arg0) {
            return null;
        }
        public TuyaTimerBuilder.Builder status(int arg0) {
            return null;
        }
        public TuyaTimerBuilder.Builder taskName(String arg0) {
            return null;
        }
    }
}
