package com.tuya.smart.homepage.common.block.inner;

import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.homepage.api.BaseLogicBlock;

/**
 * "energy_info_refresh", added by HomePagePresenter. Nothing in the tree runs it or shows what a
 * refresh of the energy info does, so a run is only logged.
 */
public class EnergyInfoRefreshBlock extends BaseLogicBlock {

    public EnergyInfoRefreshBlock(LifecycleOwner owner) {
        super(owner, "energy_info_refresh");
    }

    @Override
    public void run(Bundle data) {
        L.d("EnergyInfoRefreshBlock", "run " + getBlockName());
    }
}
