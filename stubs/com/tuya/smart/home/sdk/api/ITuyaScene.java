package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.bean.scene.SceneBean;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaScene {
    default void deleteScene(Object arg0) {
    }
    default void modifyScene(SceneBean arg0, Object arg1) {
    }
}
