package com.tuya.smart.scene.business.service;

/** Part of its module that the tree lacks: the members its callers use. */
public class SceneActionService {
    public SceneActionService() {
    }
}
