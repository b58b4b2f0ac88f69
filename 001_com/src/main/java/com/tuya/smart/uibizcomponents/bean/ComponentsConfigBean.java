package com.tuya.smart.uibizcomponents.bean;

import com.alibaba.fastjson.JSONObject;
import java.util.Map;

/** Part of its module that the tree lacks: the members its callers use. */
public class ComponentsConfigBean {
    private Map<String, String> bind;
    private JSONObject themeIds;
    public ComponentsConfigBean() {
    }
    public Map<String, String> getBind() {
        return bind;
    }
    public JSONObject getThemeIds() {
        return themeIds;
    }
}
