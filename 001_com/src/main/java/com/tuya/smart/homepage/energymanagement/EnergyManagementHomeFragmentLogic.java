package com.tuya.smart.homepage.energymanagement;

import androidx.fragment.app.Fragment;

import com.tuya.smart.homepage.energy.management.api.EnergyManagementContract;

/** The energy entrance's part in the home fragment: the presenter the plugin hands over. */
public class EnergyManagementHomeFragmentLogic {
    private final Fragment fragment;
    private final EnergyManagementContract.Presenter presenter;

    public EnergyManagementHomeFragmentLogic(Fragment fragment, EnergyManagementContract.Presenter presenter) {
        this.fragment = fragment;
        this.presenter = presenter;
    }

    public EnergyManagementContract.Presenter getPresenter() {
        return presenter;
    }
}
