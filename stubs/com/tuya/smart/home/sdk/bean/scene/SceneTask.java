package com.tuya.smart.home.sdk.bean.scene;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class SceneTask {
    public SceneTask() {
    }
}
