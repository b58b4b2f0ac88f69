package com.tuya.smart.homepage.common.block.common;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.homepage.api.BaseLogicBlock;

/**
 * The home page's "home_mesh_refresh" block, registered by HomePageCommonLogicRegistry. Nothing in the tree
 * runs this block or reads what it does, so a run is only logged.
 */
public class MeshRefreshBlock extends BaseLogicBlock {

    public MeshRefreshBlock(FragmentActivity activity) {
        super(activity, "home_mesh_refresh");
    }

    @Override
    public void run(Bundle data) {
        L.d("MeshRefreshBlock", "run " + getBlockName());
    }
}
