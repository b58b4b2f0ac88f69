package com.brivatia.sunlogin.bean;

/**
 * What is being shared: the plugin and the time.
 */
public class ShareInfo {
    private String pluginName;
    private long time;

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
