package com.tuya.smart.homepage.energymanagement;

/** Part of its module that the tree lacks: the members its callers use. */
public class EnergyManagementHomeFragmentLogic {
    public EnergyManagementHomeFragmentLogic() {
    }
    public EnergyManagementHomeFragmentLogic(Object arg0, Object arg1) {
    }
}
