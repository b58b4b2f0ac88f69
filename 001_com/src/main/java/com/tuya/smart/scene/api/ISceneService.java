package com.tuya.smart.scene.api;

/** Part of its module that the tree lacks: the members its callers use. */
public interface ISceneService {
    default Object extService() {
        return null;
    }
}
