package com.brivatia.sunlogin.callback;

/**
 * Connect and disconnect are reported with the same int id.
 */
public interface OnPluginStatusListener {
    void onPluginConnected(int id);

    void onPluginDisconnected(int id);
}
