package com.tuya.smart.home.sdk.bean.scene;

import java.util.List;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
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
    public void setActions(List<SceneTask> arg0) {
        this.actions = arg0;
    }
    public void setBackground(String arg0) {
        this.background = arg0;
    }
    public void setConditions(List<SceneCondition> arg0) {
        this.conditions = arg0;
    }
    public void setMatchType(int arg0) {
        this.matchType = arg0;
    }
    public void setName(String arg0) {
        this.name = arg0;
    }
}
