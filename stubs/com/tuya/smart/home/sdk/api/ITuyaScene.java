package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.bean.scene.SceneBean;

/**
 * Stand-in for the device cloud SDK's scene (the vendor's code can't be had here): change or delete one scene;
 * CloudUnreachable fails each request.
 */
public interface ITuyaScene {
    default void deleteScene(Object callback) {
    }
    default void modifyScene(SceneBean sceneBean, Object callback) {
    }
}
