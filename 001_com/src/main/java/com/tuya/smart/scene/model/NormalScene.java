package com.tuya.smart.scene.model;

/** Part of its module that the tree lacks: the members its callers use. */
public class NormalScene {
    public NormalScene() {
    }
    public Object getActions() {
        return null;
    }
    public Object getConditions() {
        return null;
    }
    public String getMatchType() {
        return null;
    }
    public Object sceneType() {
        return null;
    }
}
