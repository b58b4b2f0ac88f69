/*
 * Shared contract for remote sound plugins: connect or cancel the plugin, start and stop capture,
 * and add or remove status listeners.
 */
package com.brivatia.sunlogin.plugin.remotesoundchat;

import app.plugin.PluginParamFactory;

public interface IRemoteSound{

    void connectSoundPlugin(PluginParamFactory factory);

    void cancelSoundPlugin();

    boolean startCapture();

    boolean stopCapture();

    boolean addRemoteSoundChatListener(IRemoteSoundChatListener listener);

    boolean removeRemoteSoundChatListener(IRemoteSoundChatListener listener);
}
