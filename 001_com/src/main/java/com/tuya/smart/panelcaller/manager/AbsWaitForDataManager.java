package com.tuya.smart.panelcaller.manager;

import android.app.Activity;
import android.os.Bundle;

/** Opens the panel of a device or group (its id, T0) once its data (T1) is in the cache. */
public abstract class AbsWaitForDataManager<T0, T1> {
    public T1 mDesData;
    public T0 mId;

    public AbsWaitForDataManager(T0 id) {
        mId = id;
    }

    /** Whether the data is cached; it is then kept in mDesData. */
    public abstract boolean isDataExist();

    public abstract void goPanel(Activity activity);

    public abstract void goPanel(Activity activity, Bundle gotoPanelBundle);
}
