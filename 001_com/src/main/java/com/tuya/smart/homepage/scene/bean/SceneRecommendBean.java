package com.tuya.smart.homepage.scene.bean;

import java.util.List;

/** Part of its module that the tree lacks: the members its callers use. */
public class SceneRecommendBean {
    private List<SceneRecommendBean.Rule> ruleList;
    public SceneRecommendBean() {
    }
    public List<SceneRecommendBean.Rule> getRuleList() {
        return ruleList;
    }

    public static class Rule {
        public Rule() {
        }
    }
}
