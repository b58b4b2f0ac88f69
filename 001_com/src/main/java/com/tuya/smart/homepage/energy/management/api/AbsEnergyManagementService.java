package com.tuya.smart.homepage.energy.management.api;

import androidx.fragment.app.Fragment;
import com.tuya.smart.api.service.MicroService;
import com.tuya.smart.homepage.api.VisibilityListener;

/** Part of its module that the tree lacks: the members its callers use. */
public class AbsEnergyManagementService extends MicroService {
    public AbsEnergyManagementService() {
    }
    public EnergyManagementApi obtain(Fragment arg0) {
        return null;
    }
    public void onEnergyManagementIconVisibilityChange(int arg0) {
    }
    public void registerEnergyManagementIconVisibilityListener(VisibilityListener arg0) {
    }
    public void unregisterEnergyManagementIconVisibilityListener(VisibilityListener arg0) {
    }
}
