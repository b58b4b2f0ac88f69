package com.tuya.smart.scene.model;

/** Part of its module that the tree lacks: the members its callers use. */
public class RecommendScene {
    public RecommendScene() {
    }
}
