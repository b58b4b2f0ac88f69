package com.tuya.smart.homepage.energy.management.api;

import androidx.fragment.app.Fragment;

import com.tuya.smart.api.service.MicroService;
import com.tuya.smart.homepage.api.VisibilityListener;

/** The energy management service: the entrance of a home fragment, and who is told when its icon shows. */
public abstract class AbsEnergyManagementService extends MicroService {
    public abstract EnergyManagementApi obtain(Fragment fragment);

    public abstract void onEnergyManagementIconVisibilityChange(int visibility);

    public abstract void registerEnergyManagementIconVisibilityListener(VisibilityListener listener);

    public abstract void unregisterEnergyManagementIconVisibilityListener(VisibilityListener listener);
}
