package com.tuya.smart.homepage.common.block.inner;

/** Part of its module that the tree lacks: the members its callers use. */
public class SceneRecommendManager {
    public SceneRecommendManager() {
    }
    public SceneRecommendManager(Object arg0, Object arg1, Object arg2) {
    }
    public Object getDismissListener() {
        return null;
    }
    public Object getFragment() {
        return null;
    }
    public Object getRecommendationHandler() {
        return null;
    }
}
