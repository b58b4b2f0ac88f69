/*
 * Application-wide access point that exposes the context, managers looked up by integer ID, and
 * handlers and a looper for the main and background threads.
 */
package com.brivatia.sunlogin.application;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public interface IApplication {
    public static final int SERVICE_CONFIG_MANAGER = 0;

    public static final int SERVICE_OPENTIP_MANAGER = 1;

    public Context getContext();

    public Object getManager(int manager);

    public Handler getBgHandler();

    public Handler getMainHandler();

    public Looper getBgLooper();
}
