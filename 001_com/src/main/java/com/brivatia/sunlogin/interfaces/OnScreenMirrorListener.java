/*
 * Two no-argument callbacks, one for a plugin connecting and one for it disconnecting.
 */
package com.brivatia.sunlogin.interfaces;

public interface OnScreenMirrorListener {
    void onItemPluginConnectedListener();

    void onItemPluginDisconnectedListener();


}
