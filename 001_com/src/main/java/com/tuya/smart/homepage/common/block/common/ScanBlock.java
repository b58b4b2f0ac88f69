package com.tuya.smart.homepage.common.block.common;

import android.os.Bundle;
import android.content.res.Resources;

import androidx.lifecycle.LifecycleOwner;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.homepage.api.BaseLogicBlock;

/**
 * The home page's "home_scan" block, registered by HomePageCommonLogicRegistry. Nothing in the tree
 * runs this block or reads what it does, so a run is only logged.
 */
public class ScanBlock extends BaseLogicBlock {

    public ScanBlock(LifecycleOwner owner, Resources resources) {
        super(owner, "home_scan");
    }

    @Override
    public void run(Bundle data) {
        L.d("ScanBlock", "run " + getBlockName());
    }
}
