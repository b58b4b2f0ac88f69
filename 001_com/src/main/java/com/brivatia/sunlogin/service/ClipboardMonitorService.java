package com.brivatia.sunlogin.service;

import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.ui.remotedesktop.DesktopPluginManager;
import com.brivatia.sunlogin.util.ClipboardUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.ServiceUtils;

import remotedesktop.PluginManager;

/**
 * Foreground service that runs while a remote desktop session is open: it watches this device's
 * clipboard and hands each change to the session's desktop plugin, which sends it to the remote
 * host (ClipboardUtils.asyncClipboard skips text that came from the remote side).
 * The plugin is named by the REMOTE_DESKTOP_PLUGIN_INDEX extra of the start intent.
 */
public class ClipboardMonitorService extends Service {
    public static final String EXTRA_PLUGIN_INDEX = "REMOTE_DESKTOP_PLUGIN_INDEX";
    private static final String TAG = "ClipboardMonitorService";
    private static final int NOTIFICATION_ID = 0x5c1b;

    private ClipboardManager mClipboardManager;
    private int mPluginIndex = -1;

    private final ClipboardManager.OnPrimaryClipChangedListener mClipChangedListener = () -> {
        RemoteDesktopJni jni = getDesktopPlugin(mPluginIndex);
        LogUtil.i(TAG, "clip changed, plugin " + mPluginIndex + (jni == null ? " gone" : ""));
        if (jni != null) {
            ClipboardUtils.asyncClipboard(jni);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started with startForegroundService from Oreo on, so it must go foreground at once.
        ServiceUtils.bindNotification(NOTIFICATION_ID, this, getString(R.string.remote_desktop_background));
        if (intent != null) {
            mPluginIndex = intent.getIntExtra(EXTRA_PLUGIN_INDEX, mPluginIndex);
        }
        if (mClipboardManager != null) {
            // Removing first keeps a single registration across repeated starts.
            mClipboardManager.removePrimaryClipChangedListener(mClipChangedListener);
            mClipboardManager.addPrimaryClipChangedListener(mClipChangedListener);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mClipboardManager != null) {
            mClipboardManager.removePrimaryClipChangedListener(mClipChangedListener);
        }
        stopForeground(true);
        ServiceUtils.cancelNotification(this, NOTIFICATION_ID);
        super.onDestroy();
    }

    /** The desktop plugin under that index, from whichever page framework opened the session. */
    private static RemoteDesktopJni getDesktopPlugin(int index) {
        RemoteDesktopJni jni = DesktopPluginManager.getInstance().getDesktopPluginIndex(index);
        if (jni == null && PluginManager.getInstance() != null) {
            jni = PluginManager.getInstance().getJni(index);
        }
        return jni;
    }
}
