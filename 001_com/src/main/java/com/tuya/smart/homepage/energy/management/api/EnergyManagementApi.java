package com.tuya.smart.homepage.energy.management.api;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import com.tuya.smart.homepage.api.VisibilityListener;
import com.tuya.smart.homepage.energy.management.api.business.EnergyManagementResultListener;
import com.tuya.smart.homepage.energymanagement.EnergyManagementHomeFragmentLogic;

/** Part of its module that the tree lacks: the members its callers use. */
public interface EnergyManagementApi {
    void checkHomeEnergyManagementEntrance(long arg0, EnergyManagementResultListener arg1);
    void gotoHomeEnergyManagement(Activity arg0);
    EnergyManagementHomeFragmentLogic provideHomeEnergyManagerLogic(Fragment arg0);
    void registerEnergyManagementIconVisibilityListener(VisibilityListener arg0);
    void unregisterEnergyManagementIconVisibilityListener(VisibilityListener arg0);
}
