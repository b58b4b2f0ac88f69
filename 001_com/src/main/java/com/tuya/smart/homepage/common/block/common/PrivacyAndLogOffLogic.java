package com.tuya.smart.homepage.common.block.common;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import com.tuya.smart.homepage.common.LogicContainer;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.homepage.api.BaseLogicBlock;

/**
 * The home page's "home_privacy_and_log_off" block, registered by HomePageCommonLogicRegistry. Nothing in the tree
 * runs this block or reads what it does, so a run is only logged.
 */
public class PrivacyAndLogOffLogic extends BaseLogicBlock {

    public PrivacyAndLogOffLogic(LogicContainer container, FragmentActivity activity) {
        super(activity, "home_privacy_and_log_off");
    }

    @Override
    public void run(Bundle data) {
        L.d("PrivacyAndLogOffLogic", "run " + getBlockName());
    }
}
