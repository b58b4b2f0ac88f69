package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.home.sdk.builder.TuyaGwSubDevActivatorBuilder;
import com.tuya.smart.sdk.api.ITuyaActivator;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaActivatorInstance {
    default void getActivatorToken(long arg0, Object arg1) {
    }
    default ITuyaActivator newGwSubDevActivator(TuyaGwSubDevActivatorBuilder arg0) {
        return null;
    }
    default ITuyaActivator newMultiActivator(ActivatorBuilder arg0) {
        return null;
    }
}
