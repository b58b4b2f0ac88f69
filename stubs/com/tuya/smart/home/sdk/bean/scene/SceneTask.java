package com.tuya.smart.home.sdk.bean.scene;

/** Stand-in for the device cloud's scene action (a task on a device) (the vendor's code can't be had here). */
public class SceneTask {
    public SceneTask() {
    }
}
