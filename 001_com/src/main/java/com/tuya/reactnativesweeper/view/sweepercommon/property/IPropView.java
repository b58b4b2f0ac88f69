package com.tuya.reactnativesweeper.view.sweepercommon.property;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IPropView {
    default void refresh() {
    }
}
