package com.tuya.smart.homepage.energy.management.api.business;

/** Part of its module that the tree lacks: the members its callers use. */
public interface EnergyManagementResultListener {
}
