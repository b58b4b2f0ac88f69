/*
 * Holds a client id string, a plugin number and two long ids for a remote-control channel.
 */
package com.brivatia.sunlogin.bean;

public class ChannelRemoteControl {
    private String client_id;
    private int plugin;
    private long control_id;
    private long remote_id;

    public String getClient_id() {
        return client_id;
    }

    public long getControl_id() {
        return control_id;
    }

    public int getPlugin() {
        return plugin;
    }

    public long getRemote_id() {
        return remote_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setControl_id(long control_id) {
        this.control_id = control_id;
    }

    public void setPlugin(int plugin) {
        this.plugin = plugin;
    }

    public void setRemote_id(long remote_id) {
        this.remote_id = remote_id;
    }
}
