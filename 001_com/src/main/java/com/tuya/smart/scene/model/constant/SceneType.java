package com.tuya.smart.scene.model.constant;

/** Part of its module that the tree lacks: the members its callers use. */
public class SceneType {
    public static final int SCENE_TYPE_AUTOMATION = 1;
    public static final int SCENE_TYPE_MANUAL = 2;
    public SceneType() {
    }
}
