package com.tuya.reactnativesweeper.view.sweepercommon.map;

import android.graphics.Bitmap;

/** Part of its module that the tree lacks: the members its callers use. */
public interface ISweeperMapUpdateListener {
    default void onMapUpdate(Bitmap arg0, Integer arg1, Integer arg2) {
    }
}
