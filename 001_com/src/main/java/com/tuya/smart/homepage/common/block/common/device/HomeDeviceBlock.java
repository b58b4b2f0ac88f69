package com.tuya.smart.homepage.common.block.common.device;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.homepage.api.BaseLogicBlock;

/**
 * The home page's "home_device" block, registered by HomePageCommonLogicRegistry. Nothing in the tree
 * runs this block or reads what it does, so a run is only logged.
 */
public class HomeDeviceBlock extends BaseLogicBlock {

    public HomeDeviceBlock(FragmentActivity activity) {
        super(activity, "home_device");
    }

    @Override
    public void run(Bundle data) {
        L.d("HomeDeviceBlock", "run " + getBlockName());
    }
}
