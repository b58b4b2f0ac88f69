package com.tuya.smart.homepage.common.block.common.data;

import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;

import com.tuya.smart.homepage.common.block.base.ObservableBaseLogicBlock;

/** Publishes the string under its key of each run's bundle; a run without one publishes nothing. */
public class CommonStringBlock extends ObservableBaseLogicBlock<String> {

    private final String key;

    public CommonStringBlock(LifecycleOwner owner, String blockName, String key) {
        super(owner, blockName);
        this.key = key;
    }

    @Override
    public void run(Bundle data) {
        dispatchDataChange(data == null ? null : data.getString(key));
    }
}
