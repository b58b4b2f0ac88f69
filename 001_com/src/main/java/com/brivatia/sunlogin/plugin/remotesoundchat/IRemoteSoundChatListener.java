/*
 * Callback contract carrying a status code together with a flag value.
 */
package com.brivatia.sunlogin.plugin.remotesoundchat;

public interface IRemoteSoundChatListener {

    void onStatusChanged(int status, int flag);
}
