package com.tuya.smart.homepage.common.block.common.data;

import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;

import com.tuya.smart.homepage.common.block.base.ObservableBaseLogicBlock;

/** Publishes each run's bundle as it is. */
public class CommonBundleBlock extends ObservableBaseLogicBlock<Bundle> {

    public CommonBundleBlock(LifecycleOwner owner, String blockName) {
        super(owner, blockName);
    }

    @Override
    public void run(Bundle data) {
        dispatchDataChange(data);
    }
}
