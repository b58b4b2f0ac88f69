/*
 * Holds a map of plugin entries with an int level and a long timer, and toString prints all three
 * on one line.
 */
package com.brivatia.sunlogin.bean.function;

import java.util.HashMap;

//功能权限信息
public class SessionData {
    /**
     * The inner maps use the raw HashMap type, so their keys and values are unchecked and readers
     * must cast them. The getter returns this same map, not a copy.
     */
    private HashMap<String, HashMap> pluginInfo;
    private int level;
    private long timer;

    public int getLevel() {
        return level;
    }

    public HashMap<String, HashMap> getPluginInfo() {
        return pluginInfo;
    }

    public long getTimer() {
        return timer;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setPluginInfo(HashMap<String, HashMap> pluginInfo) {
        this.pluginInfo = pluginInfo;
    }

    public void setTimer(long timer) {
        this.timer = timer;
    }

    @Override
    public String toString() {
        return "SessionData{" +
                "pluginInfo=" + pluginInfo +
                ", level=" + level +
                ", timer=" + timer +
                '}';
    }
}
