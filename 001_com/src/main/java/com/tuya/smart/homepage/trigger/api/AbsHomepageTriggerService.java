package com.tuya.smart.homepage.trigger.api;

import com.tuya.smart.api.service.MicroService;

/** Part of its module that the tree lacks: the members its callers use. */
public class AbsHomepageTriggerService extends MicroService {
    public AbsHomepageTriggerService() {
    }
    public Object registerRequestPermissionsResultCallback(Object arg0) {
        return null;
    }
    public Object unregisterLifecycleListener(Object arg0) {
        return null;
    }
    public Object unregisterRequestPermissionsResultCallback(Object arg0) {
        return null;
    }
    public Object unregisterTabChangedListener(Object arg0) {
        return null;
    }
}
