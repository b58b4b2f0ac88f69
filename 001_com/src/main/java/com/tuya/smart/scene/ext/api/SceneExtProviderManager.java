package com.tuya.smart.scene.ext.api;

/** Part of its module that the tree lacks: the members its callers use. */
public class SceneExtProviderManager {
    public SceneExtProviderManager() {
    }
    public static SceneExtProviderManager getInstance() {
        return null;
    }
}
