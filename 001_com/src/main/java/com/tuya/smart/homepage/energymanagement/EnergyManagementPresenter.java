package com.tuya.smart.homepage.energymanagement;

/** Part of its module that the tree lacks: the members its callers use. */
public class EnergyManagementPresenter {
    public EnergyManagementPresenter() {
    }
    public EnergyManagementPresenter(Object arg0, Object arg1, Object arg2) {
    }
}
