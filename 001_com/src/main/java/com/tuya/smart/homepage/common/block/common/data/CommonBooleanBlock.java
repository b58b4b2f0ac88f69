package com.tuya.smart.homepage.common.block.common.data;

import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;

import com.tuya.smart.homepage.common.block.base.ObservableBaseLogicBlock;

/** Publishes the boolean under its key of each run's bundle (false when missing). */
public class CommonBooleanBlock extends ObservableBaseLogicBlock<Boolean> {

    private final String key;

    public CommonBooleanBlock(LifecycleOwner owner, String blockName, String key) {
        super(owner, blockName);
        this.key = key;
    }

    @Override
    public void run(Bundle data) {
        dispatchDataChange(data != null && data.getBoolean(key));
    }
}
