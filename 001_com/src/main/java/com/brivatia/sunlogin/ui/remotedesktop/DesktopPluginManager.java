/*
 * A process-wide singleton keeps RemoteDesktopJni instances in a map keyed by plugin index.
 * Callers take a fresh index from getAtomicIndex, create and register an instance for it with
 * generationDesktopPluginIndex, look it up later by the same index, and remove it or clear the map
 * when done. A single listener can be set to receive a Bundle whenever applyOtherPluginIndex is
 * called.
 */
package com.brivatia.sunlogin.ui.remotedesktop;

import android.os.Bundle;

import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.util.LogUtil;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Description:远程桌面库初始化信息管理
 */
public class DesktopPluginManager {

    private final HashMap<Integer, RemoteDesktopJni> mDesktopMap;
    private final AtomicInteger atomicInteger;
    private onGenerationDesktopPluginListener listener;

    private DesktopPluginManager() {
        // Indexes start at 2021 and rise by one per call, so the first three calls return 2021,
        // 2022 and 2023.
        atomicInteger = new AtomicInteger(2021);
        mDesktopMap = new HashMap<>();
    }

    private static DesktopPluginManager instance;

    public static DesktopPluginManager getInstance() {
        // The check outside the lock skips synchronization once the instance exists; the second
        // check inside stops two threads that both saw null from each creating a manager.
        if (instance == null) {
            synchronized (DesktopPluginManager.class) {
                if (instance == null) {
                    instance = new DesktopPluginManager();
                }
            }
        }
        return instance;
    }

    public RemoteDesktopJni generationDesktopPluginIndex(int pluginIndex) {
        RemoteDesktopJni desktopPlugin = new RemoteDesktopJni();
        // Any instance already stored under the same index is replaced by the new one.
        mDesktopMap.put(pluginIndex, desktopPlugin);
        return desktopPlugin;
    }

    public RemoteDesktopJni getDesktopPluginIndex(int pluginIndex) {
        return mDesktopMap.get(pluginIndex);
    }

    public void removeDesktopPlugin(int pluginIndex) {
        mDesktopMap.remove(pluginIndex);
    }

    public void clearDesktopPlugin() {
        if (mDesktopMap != null) {
            mDesktopMap.clear();
        }
    }

    public int getAtomicIndex() {
        int index = atomicInteger.getAndIncrement();
        LogUtil.i(LogUtil.TAG, "plugin index" + index);
        return index;
    }

    //是否有其他的远程连接
    public boolean hasOtherDesktopPluginLoader() {
        // True only when two or more instances are registered; a single registered connection
        // yields false.
        return mDesktopMap.size() > 1;
    }

    public void applyOtherPluginIndex(Bundle bundle) {
        // With no listener set, the bundle is dropped without any effect.
        if (listener != null) {
            listener.onGenerationPlugin(bundle);
        }
    }

    public void setGenerationListener(onGenerationDesktopPluginListener listener) {
        this.listener = listener;
    }

    public interface onGenerationDesktopPluginListener {
        void onGenerationPlugin(Bundle bundle);
    }

}
