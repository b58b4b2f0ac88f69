package com.tuya.smart.homepage.energy.management.api.business;

/** Told whether the home's energy management entrance shows. */
public interface EnergyManagementResultListener {
    void onResult(boolean show);
}
