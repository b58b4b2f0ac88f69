package com.tuya.smart.scene.model;

/** A recommended scene as the recommendation service hands it to launchRecommendDetail; its id. */
public class RecommendScene {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
