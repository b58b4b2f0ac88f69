package com.tuya.smart.homepage.common.block.common;

import android.os.Bundle;
import android.content.res.Resources;

import androidx.lifecycle.LifecycleOwner;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.homepage.api.BaseLogicBlock;

/**
 * The home page's "start_auto_scan" block, registered by HomePageCommonLogicRegistry and run by that name.
 * What a run does is not in the tree, so it is only logged.
 */
public class ScanBlock extends BaseLogicBlock {

    public ScanBlock(LifecycleOwner owner, Resources resources) {
        super(owner, "start_auto_scan");
    }

    @Override
    public void run(Bundle data) {
        L.d("ScanBlock", "run " + getBlockName());
    }
}
