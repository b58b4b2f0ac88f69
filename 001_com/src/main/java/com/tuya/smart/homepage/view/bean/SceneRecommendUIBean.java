package com.tuya.smart.homepage.view.bean;

/** The scene a home card recommends: its id and name. */
public class SceneRecommendUIBean {
    private String sceneId;
    private String name;

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
