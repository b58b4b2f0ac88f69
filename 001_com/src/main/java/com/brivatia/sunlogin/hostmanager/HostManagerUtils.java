/*
 * Lazily creates one shared HostManagerUtils and, through it, one shared HostManager.
 */
package com.brivatia.sunlogin.hostmanager;

import app.util.HostListHelper;

public class HostManagerUtils {

    public volatile static HostManagerUtils instance;
    private HostManager manager;
    private HostManagerUtils(){

    }

    /**
     * Double-checked creation: volatile makes a fully built instance visible to other threads, and
     * the lock is taken only while instance is still null.
     */
    public static HostManagerUtils getInstance(){
        if(instance == null){
            synchronized (HostListHelper.class){
                if(instance == null){
                    instance = new HostManagerUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized, so concurrent first callers share one HostManager.
     */
    public synchronized HostManager getHostManager(){
        if(manager == null){
            manager = new HostManager();
        }
        return manager;
    }
}
