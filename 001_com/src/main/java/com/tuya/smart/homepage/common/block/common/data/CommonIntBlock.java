package com.tuya.smart.homepage.common.block.common.data;

import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;

import com.tuya.smart.homepage.common.block.base.ObservableBaseLogicBlock;

/** Publishes the int under its key of each run's bundle (0 when there is no key or value). */
public class CommonIntBlock extends ObservableBaseLogicBlock<Integer> {

    private final String key;

    public CommonIntBlock(LifecycleOwner owner, String blockName, String key) {
        super(owner, blockName);
        this.key = key;
    }

    @Override
    public void run(Bundle data) {
        dispatchDataChange(data != null && key != null ? data.getInt(key) : 0);
    }
}
