/*
 * Keeps a process-wide map from plugin index to JNI instance, plus one listener that receives
 * plugin argument bundles. Callers take a fresh index from nextIndex, create the JNI under it, and
 * later look it up or remove it by the same index. clearAll drops every entry at once.
 */
package remotedesktop;

import android.os.Bundle;

import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;

import app.util.AppLog;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 插件管理类
 */
public class PluginManager {
    public static PluginManager instance;
    /**
     * 远程桌面插件编号
     */
    public final AtomicInteger indexCounter = new AtomicInteger(2021);
    /**
     * 原生jni接口
     */
    public final HashMap<Integer, RemoteDesktopJni> jniMap = new HashMap<>();
    public PluginListener listener;
    public interface PluginListener {
        void onPluginArgs(Bundle args);
    }

    public static PluginManager getInstance() {
        if (instance == null) {
            synchronized (PluginManager.class) {
                if (instance == null) {
                    instance = new PluginManager();
                }
            }
        }
        return instance;
    }

    public void dispatchPluginArgs(Bundle bundle){
        // Args are dropped when no listener is set; setting a listener replaces any earlier one.
        if(listener != null){
            listener.onPluginArgs(bundle);
        }
    }

    public void clearAll(){
        if(jniMap != null){
            jniMap.clear();
        }
    }

    /**
     * 创建远程接口
     */
    public RemoteDesktopJni createJni(int index){
        RemoteDesktopJni jni = new RemoteDesktopJni();
        // An existing instance under the same index is replaced, not released.
        jniMap.put(index, jni);
        return jni;
    }

    public int nextIndex() {
        int index = indexCounter.getAndIncrement();
        AppLog.info(AppLog.tag, "plugin index" + index);
        return index;
    }

    public RemoteDesktopJni getJni(int index){
        return jniMap.get(index);
    }
    public boolean hasMultipleJni(){
        return jniMap.size() > 1;
    }

    public void removeJni(int index){
        jniMap.remove(index);
    }

    public void setListener(PluginListener listener) {
        this.listener = listener;
    }
}
