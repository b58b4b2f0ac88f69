package com.tuya.smart.scene.model.constant;

/** Part of its module that the tree lacks: the members its callers use. */
public class SceneStatusType {
    public static final int SCENE_STATE_HAS_OFFLINE = 1;
    public static final int SCENE_STATE_HAS_REMOVED = 2;
    public static final int SCENE_STATE_NORMAL = 3;
    public SceneStatusType() {
    }
}
