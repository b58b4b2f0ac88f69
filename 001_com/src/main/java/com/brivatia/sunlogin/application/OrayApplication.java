/*
 * Base Application that serves managers from a lazily built cache, runs one background
 * HandlerThread started on first use, and offers stack-trace helpers for logging call sites.
 * getManager goes through getService, which calls the overridable onCreateManager only when the
 * cache has no entry. The background handler and looper both come from the thread that
 * prepareBgThread creates.
 */
package com.brivatia.sunlogin.application;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.HashMap;

public class OrayApplication extends Application implements IApplication {
    private static final String LOG_TAG = "AndroidSunlogin";

    /**
     * Created on the first lookup. A null from onCreateManager is stored but still reads as a
     * miss, so creation is tried again on the next lookup.
     */
    private HashMap<Integer, Object> mManager;

    private HandlerThread mBgThread;

    private Handler mBgHandler;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public Object getManager(int manager) {
        return getService(manager);
    }

    @Override
    public Handler getBgHandler() {
        prepareBgThread();
        return mBgHandler;
    }

    @Override
    public Looper getBgLooper() {
        prepareBgThread();
        return mBgThread.getLooper();
    }

    public void exit() {
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Factory hook for subclasses; this base version knows no IDs and returns null for every
     * value.
     */
    protected Object onCreateManager(int manager) {
        switch (manager) {
            default:
                return null;
        }
    }

    @Override
    public Handler getMainHandler() {
        return new Handler(getMainLooper());
    }

    private Object getService(int manager) {
        if (mManager == null) {
            mManager = new HashMap<Integer, Object>();
        }
        Object service = mManager.get(manager);
        if (service == null) {
            service = onCreateManager(manager);
            mManager.put(manager, service);
        }
        return service;
    }

    /**
     * Does its work once: later calls find mBgThread set and return, so every caller shares one
     * thread and handler. The thread is started before its looper is requested.
     */
    private void prepareBgThread() {
        if (mBgThread == null) {
            mBgThread = new HandlerThread("local_service");
            mBgThread.start();
            mBgHandler = new Handler(mBgThread.getLooper());
        }
    }

    /**
     * Index 1 of the fresh stack trace is the caller, because index 0 is this helper itself.
     */
    public static String _FILE_() {
        return (new Throwable()).getStackTrace()[1].getFileName();
    }

    public static int _LINE_() {
        return (new Throwable()).getStackTrace()[1].getLineNumber();
    }

    public static String _FUNC_() {
        return (new Throwable()).getStackTrace()[1].getMethodName();
    }

    public static String _FILE_LINE_FUNC_() {
        StackTraceElement[] stackTraces = (new Throwable()).getStackTrace();

        StringBuffer strBuffer = new StringBuffer("call ");
        strBuffer.append(stackTraces[1].getClassName()).append(".");
        strBuffer.append(stackTraces[1].getMethodName()).append(" @[");
        strBuffer.append(stackTraces[1].getFileName()).append(" : ");
        strBuffer.append(stackTraces[1].getLineNumber()).append("]");

        return strBuffer.toString();
    }
}
