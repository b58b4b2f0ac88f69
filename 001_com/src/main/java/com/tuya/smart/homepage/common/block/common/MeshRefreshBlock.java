package com.tuya.smart.homepage.common.block.common;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.homepage.api.BaseLogicBlock;

/**
 * The home page's "refresh_mesh" block, registered by HomePageCommonLogicRegistry and run by that name.
 * What a run does is not in the tree, so it is only logged.
 */
public class MeshRefreshBlock extends BaseLogicBlock {

    public MeshRefreshBlock(FragmentActivity activity) {
        super(activity, "refresh_mesh");
    }

    @Override
    public void run(Bundle data) {
        L.d("MeshRefreshBlock", "run " + getBlockName());
    }
}
