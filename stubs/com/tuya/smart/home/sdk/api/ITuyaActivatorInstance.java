package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.home.sdk.builder.TuyaGwSubDevActivatorBuilder;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;

/**
 * Stand-in for the device cloud SDK's pairing entry (the vendor's code can't be had here): the pairing token of a
 * home and the pairing runs (HomeActivator does them).
 */
public interface ITuyaActivatorInstance {
    void getActivatorToken(long homeId, ITuyaActivatorGetToken callback);

    ITuyaActivator newGwSubDevActivator(TuyaGwSubDevActivatorBuilder builder);

    ITuyaActivator newMultiActivator(ActivatorBuilder builder);
}
