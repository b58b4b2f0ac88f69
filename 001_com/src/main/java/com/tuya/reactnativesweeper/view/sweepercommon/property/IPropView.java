package com.tuya.reactnativesweeper.view.sweepercommon.property;

/** The view that shows the rooms' properties on the map: told to draw them again. */
public interface IPropView {
    void refresh();
}
