package com.tuya.smart.homepage.common.block.base;

import androidx.lifecycle.LifecycleOwner;

import com.tuya.smart.homepage.api.BaseLogicBlock;
import com.tuya.smart.homepage.common.DataDispatcher;

/** A logic block that publishes data to the observers of its block name. */
public abstract class ObservableBaseLogicBlock<T> extends BaseLogicBlock {

    private DataDispatcher dispatcher;

    protected ObservableBaseLogicBlock(LifecycleOwner owner, String blockName) {
        super(owner, blockName);
    }

    public void setDispatcher(DataDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void dispatchDataChange(T data) {
        if (dispatcher != null && data != null) {
            dispatcher.dispatch(getBlockName(), data);
        }
    }
}
