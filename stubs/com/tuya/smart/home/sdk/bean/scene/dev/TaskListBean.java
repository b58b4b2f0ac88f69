package com.tuya.smart.home.sdk.bean.scene.dev;

/** Stand-in for the device cloud's action that a device offers to scenes (the vendor's code can't be had here). */
public class TaskListBean {
    public TaskListBean() {
    }
}
