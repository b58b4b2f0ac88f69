package com.tuya.reactnativesweeper.view.sweepercommon.map;

/** The view that edits the map's rooms: told to draw again, and where the split line now runs. */
public interface IMapSplitView {
    void refresh();

    void updateLocation(int startX, int startY, int endX, int endY);
}
