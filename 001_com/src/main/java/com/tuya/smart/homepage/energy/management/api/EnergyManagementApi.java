package com.tuya.smart.homepage.energy.management.api;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.tuya.smart.homepage.api.VisibilityListener;
import com.tuya.smart.homepage.energy.management.api.business.EnergyManagementResultListener;
import com.tuya.smart.homepage.energymanagement.EnergyManagementHomeFragmentLogic;

/** The energy management entrance of one home fragment. */
public interface EnergyManagementApi {
    void checkHomeEnergyManagementEntrance(long homeId, EnergyManagementResultListener listener);

    void gotoHomeEnergyManagement(Activity context);

    EnergyManagementHomeFragmentLogic provideHomeEnergyManagerLogic(Fragment fragment);

    void registerEnergyManagementIconVisibilityListener(VisibilityListener listener);

    void unregisterEnergyManagementIconVisibilityListener(VisibilityListener listener);
}
