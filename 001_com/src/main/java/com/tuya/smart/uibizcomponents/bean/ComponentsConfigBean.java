package com.tuya.smart.uibizcomponents.bean;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * A UI component's config (ui_style_config/<name>.json): the components bound to it, its themes by name,
 * and its feature settings.
 */
public class ComponentsConfigBean {
    private Map<String, String> bind;
    private JSONObject themeIds;
    private JSONObject feature;

    public Map<String, String> getBind() {
        return bind;
    }

    public void setBind(Map<String, String> bind) {
        this.bind = bind;
    }

    public JSONObject getThemeIds() {
        return themeIds;
    }

    public void setThemeIds(JSONObject themeIds) {
        this.themeIds = themeIds;
    }

    public JSONObject getFeature() {
        return feature;
    }

    public void setFeature(JSONObject feature) {
        this.feature = feature;
    }
}
