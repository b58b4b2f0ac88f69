package com.tuya.smart.android.device.builder;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class TuyaTimerBuilder {
    public TuyaTimerBuilder() {
    }

    public static class Builder {
        public Builder() {
        }
        public Object taskName(String arg0) {
            return null;
        }
    }
}
