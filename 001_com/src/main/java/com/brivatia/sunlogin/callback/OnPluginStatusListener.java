package com.brivatia.sunlogin.callback;

import com.brivatia.sunlogin.bean.ConnectItem;

import java.util.List;

/**
 * Connect and disconnect are reported with the same int id.
 */
public interface OnPluginStatusListener {
    void onPluginConnected(int id);

    void onPluginDisconnected(int id);

    /** The older form: the projection's connections as the client lists them. */
    default void onConnected(List<ConnectItem> connectItems) {
    }

    /** The older form: no connection is left. */
    default void onDisconnected() {
    }
}
