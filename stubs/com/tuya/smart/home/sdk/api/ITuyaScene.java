package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.bean.scene.SceneBean;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaScene {
    default void deleteScene(Object value) {
    }
    default void modifyScene(SceneBean sceneBean, Object value) {
    }
}
