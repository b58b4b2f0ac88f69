package com.tuya.reactnativesweeper.view.sweepercommon.map;

import android.graphics.Bitmap;

/** Told that the map's bitmap changed, with its width and height. */
public interface ISweeperMapUpdateListener {
    void onMapUpdate(Bitmap map, Integer width, Integer height);
}
