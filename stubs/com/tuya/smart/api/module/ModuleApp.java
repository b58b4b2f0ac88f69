package com.tuya.smart.api.module;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the smart-home module framework's module entry, which can't be had here: UrlRouter
 * hands it the targets of its module and every module event (UrlRouter.invokeEvent).
 */
public abstract class ModuleApp {

    public void invokeEvent(String eventName, Bundle bundle) {
    }

    public abstract void route(Context context, String target, Bundle bundle, int requestCode);
}
