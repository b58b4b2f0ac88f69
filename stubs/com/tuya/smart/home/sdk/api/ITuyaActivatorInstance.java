package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.home.sdk.builder.TuyaGwSubDevActivatorBuilder;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;

/** Stand-in for the smart-home device cloud SDK's pairing entry, which can't be had here: only the members the project calls. */
public interface ITuyaActivatorInstance {
    void getActivatorToken(long homeId, ITuyaActivatorGetToken callback);

    ITuyaActivator newGwSubDevActivator(TuyaGwSubDevActivatorBuilder builder);

    ITuyaActivator newMultiActivator(ActivatorBuilder builder);
}
