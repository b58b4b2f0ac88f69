/*
 * Holds a temporary-access session: plugin info keyed by string, a level int and a timer long.
 * toString prints all three.
 */
package com.brivatia.sunlogin.bean;

import java.util.HashMap;

/**
 * 功能描述：主机临时访问实体类
 **/

public class SessionData {
    /**
     * The inner maps are raw HashMaps, so their keys and values carry no type checks and readers
     * must cast.
     */
    private HashMap<String, HashMap> pluginInfo;
    private int level;
    /**
     * A plain long that starts at zero. Nothing here sets its unit or counts it down.
     */
    private long timer;
    public HashMap<String, HashMap> getPluginInfo() {
        return pluginInfo;
    }

    public void setPluginInfo(HashMap<String, HashMap> pluginInfo) {
        this.pluginInfo = pluginInfo;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getTimer() {
        return timer;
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
