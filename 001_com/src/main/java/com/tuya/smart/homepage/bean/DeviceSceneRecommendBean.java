package com.tuya.smart.homepage.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public class DeviceSceneRecommendBean {
    private Object devId;
    private String name;
    private Object sceneId;
    public DeviceSceneRecommendBean() {
    }
    public DeviceSceneRecommendBean(String arg0, String arg1, String arg2) {
    }
    public Object getDevId() {
        return devId;
    }
    public String getName() {
        return name;
    }
    public Object getSceneId() {
        return sceneId;
    }
}
