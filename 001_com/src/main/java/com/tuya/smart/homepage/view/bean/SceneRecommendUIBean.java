package com.tuya.smart.homepage.view.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public class SceneRecommendUIBean {
    private Object name;
    private Object sceneId;
    public SceneRecommendUIBean() {
    }
    public void setName(Object arg0) {
        this.name = arg0;
    }
    public void setSceneId(Object arg0) {
        this.sceneId = arg0;
    }
}
