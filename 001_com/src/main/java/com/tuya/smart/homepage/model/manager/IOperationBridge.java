package com.tuya.smart.homepage.model.manager;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IOperationBridge {
    default boolean isBLEOpen() {
        return false;
    }
    default boolean isBLEPermissionAllowed() {
        return false;
    }
}
