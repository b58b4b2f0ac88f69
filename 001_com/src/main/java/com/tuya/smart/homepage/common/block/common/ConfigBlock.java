package com.tuya.smart.homepage.common.block.common;

import android.os.Bundle;
import androidx.lifecycle.LifecycleOwner;

import com.tuya.smart.homepage.common.LogicContainer;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.homepage.api.BaseLogicBlock;

/**
 * The home page's "home_config" block, registered by HomePageCommonLogicRegistry. Nothing in the tree
 * runs this block or reads what it does, so a run is only logged.
 */
public class ConfigBlock extends BaseLogicBlock {

    public ConfigBlock(LogicContainer container, LifecycleOwner owner) {
        super(owner, "home_config");
    }

    @Override
    public void run(Bundle data) {
        L.d("ConfigBlock", "run " + getBlockName());
    }
}
