package com.tuya.reactnativesweeper.view.sweepercommon.map;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IMapSplitView {
    default void refresh() {
    }
    default void updateLocation(int arg0, int arg1, int arg2, int arg3) {
    }
}
