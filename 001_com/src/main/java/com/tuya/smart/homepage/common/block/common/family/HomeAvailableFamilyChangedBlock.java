package com.tuya.smart.homepage.common.block.common.family;

import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;

import com.tuya.smart.homepage.bean.HomeChangeBean;
import com.tuya.smart.homepage.common.block.base.ObservableBaseLogicBlock;

/** Publishes the family block's current families and home each time it runs. */
public class HomeAvailableFamilyChangedBlock extends ObservableBaseLogicBlock<HomeChangeBean> {

    private final HomeFamilyBlock familyBlock;

    public HomeAvailableFamilyChangedBlock(HomeFamilyBlock familyBlock, LifecycleOwner owner) {
        super(owner, "home_available_family_changed");
        this.familyBlock = familyBlock;
    }

    @Override
    public void run(Bundle data) {
        dispatchDataChange(familyBlock.getHomeChangeBean());
    }
}
