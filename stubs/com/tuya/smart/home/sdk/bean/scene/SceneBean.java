package com.tuya.smart.home.sdk.bean.scene;

import java.util.List;

/**
 * Stand-in for the device cloud's scene (the vendor's code can't be had here): name, conditions, actions, match
 * type and background.
 */
public class SceneBean {
    private List<SceneTask> actions;
    private String background;
    private List<SceneCondition> conditions;
    private String id;
    private int matchType;
    private String name;
    public SceneBean() {
    }
    public String getId() {
        return id;
    }
    public void setActions(List<SceneTask> actions) {
        this.actions = actions;
    }
    public void setBackground(String background) {
        this.background = background;
    }
    public void setConditions(List<SceneCondition> conditions) {
        this.conditions = conditions;
    }
    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }
    public void setName(String name) {
        this.name = name;
    }
}
