package com.tuya.smart.scene.model.recommend;

import java.util.List;

/** Part of its module that the tree lacks: the members its callers use. */
public class RecommendPlainScene {
    public RecommendPlainScene() {
    }
    public String getDevId() {
        return null;
    }
    public List<RecommendPlainScene.Rule> getRuleList() {
        return new java.util.ArrayList<>();
    }

    public static class Rule {
        public Rule() {
        }
        public String getId() {
            return null;
        }
        public String getName() {
            return null;
        }
    }
}
