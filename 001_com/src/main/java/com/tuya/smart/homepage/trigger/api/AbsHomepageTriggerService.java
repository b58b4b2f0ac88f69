package com.tuya.smart.homepage.trigger.api;

import com.tuya.smart.api.service.MicroService;
import com.tuya.smart.homepage.trigger.api.listener.PermissionResultCallback;

/**
 * The home page's trigger service: passes the home page's permission results, lifecycle and tab
 * changes on to the listeners registered with it.
 */
public abstract class AbsHomepageTriggerService extends MicroService {
    public abstract void registerRequestPermissionsResultCallback(PermissionResultCallback callback);

    public abstract void unregisterRequestPermissionsResultCallback(PermissionResultCallback callback);

    public abstract void unregisterLifecycleListener(Object listener);

    public abstract void unregisterTabChangedListener(Object listener);
}
