/*
 * Relays plugin connect and disconnect events to MainActivity: a connect records the channel as
 * current and shows the plugin view, and a disconnect stops the binder's silent player and hides
 * the view.
 */
package com.brivatia.sunlogin;

import android.util.Log;
import android.view.View;

import app.callback.IntEventListener;

public class PluginCallback implements IntEventListener {

    public final MainActivity mainActivity;

    public PluginCallback(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onValueChanged(int channelId) {
        Log.e("Skylark",">>>>>>>>>>>>>>>onPluginDisconnected>>>>>>>>");
        // The player stops on every disconnect, even for a channel other than the current one;
        // only the view hiding depends on the id.
        mainActivity.binder.stopPlayer();
        if (mainActivity.curChannelId == channelId) {
            mainActivity.pluginView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStateChanged(int channelId) {
        Log.e("Skylark",">>>>>>>>>>>>>>>onPluginConnected>>>>>>>>");
        // Remembered so that a later disconnect with the same id hides the view.
        mainActivity.curChannelId = channelId;
        mainActivity.pluginView.setVisibility(View.VISIBLE);
    }
}
