/*
 * Serializable pair of a long time and a plugin-name string, public and also reachable through
 * accessors; the fixed serialVersionUID keeps stored instances readable after compatible edits to
 * the class.
 */
package com.brivatia.sunlogin.bean;

import java.io.Serializable;

public class ShareBean implements Serializable {

    private static final long serialVersionUID = 7301853570328207159L;
    public long time;
    public String plugineName;

    public String getPlugineName() {
        return plugineName;
    }

    public long getTime() {

        return time;
    }
    public void setPlugineName(String plugineName) {
        this.plugineName = plugineName;
    }
    public void setTime(long time) {
        this.time = time;
    }

}
