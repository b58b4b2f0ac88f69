package com.tuya.smart.homepage.common.block.common;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.homepage.api.BaseLogicBlock;

/**
 * The home page's "home_activator" block, registered by HomePageCommonLogicRegistry. Nothing in the tree
 * runs this block or reads what it does, so a run is only logged.
 */
public class HomeActivatorBlock extends BaseLogicBlock {

    public HomeActivatorBlock(FragmentActivity activity) {
        super(activity, "home_activator");
    }

    @Override
    public void run(Bundle data) {
        L.d("HomeActivatorBlock", "run " + getBlockName());
    }
}
