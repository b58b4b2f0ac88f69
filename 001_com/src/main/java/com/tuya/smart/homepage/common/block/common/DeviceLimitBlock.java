package com.tuya.smart.homepage.common.block.common;

import android.os.Bundle;
import androidx.lifecycle.LifecycleOwner;

import com.tuya.smart.homepage.common.LogicContainer;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.homepage.api.BaseLogicBlock;

/**
 * The home page's "home_device_limit" block, registered by HomePageCommonLogicRegistry. Nothing in the tree
 * runs this block or reads what it does, so a run is only logged.
 */
public class DeviceLimitBlock extends BaseLogicBlock {

    public DeviceLimitBlock(LogicContainer container, LifecycleOwner owner) {
        super(owner, "home_device_limit");
    }

    @Override
    public void run(Bundle data) {
        L.d("DeviceLimitBlock", "run " + getBlockName());
    }
}
