package com.tuya.smart.scene.model.recommend;

/** Part of its module that the tree lacks: the members its callers use. */
public class RecommendPlainScene {
    public RecommendPlainScene() {
    }
    public String getDevId() {
        return null;
    }
    public Object getRuleList() {
        return null;
    }
}
