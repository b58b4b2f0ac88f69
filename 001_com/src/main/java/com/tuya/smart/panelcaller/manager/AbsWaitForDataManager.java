package com.tuya.smart.panelcaller.manager;

import android.app.Activity;
import android.os.Bundle;

/** Part of its module that the tree lacks: the members its callers use. */
public class AbsWaitForDataManager<T0, T1> {
    public T1 mDesData;
    public T0 mId;
    public Object mService;
    public AbsWaitForDataManager() {
    }
    public AbsWaitForDataManager(Object arg0) {
    }
    public void goPanel(Activity arg0) {
    }
    public void goPanel(Activity arg0, Bundle arg1) {
    }
    public boolean isDataExist() {
        return false;
    }
}
