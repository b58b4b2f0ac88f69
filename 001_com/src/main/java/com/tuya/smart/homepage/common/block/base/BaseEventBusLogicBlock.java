package com.tuya.smart.homepage.common.block.base;

import androidx.lifecycle.LifecycleOwner;

import com.tuya.smart.homepage.api.BaseLogicBlock;
import com.tuya.smart.sdk.TuyaSdk;

/** A logic block that receives the SDK's events (its onEvent methods) while its owner lives. */
public abstract class BaseEventBusLogicBlock extends BaseLogicBlock {

    protected BaseEventBusLogicBlock(LifecycleOwner owner, String blockName) {
        super(owner, blockName);
        TuyaSdk.getEventBus().register(this);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        TuyaSdk.getEventBus().unregister(this);
        super.onDestroy(owner);
    }
}
