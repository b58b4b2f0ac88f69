package com.tuya.smart.homepage.model.manager;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IHomeDataListener {
    default IOperationBridge getOperationBridge() {
        return null;
    }
}
