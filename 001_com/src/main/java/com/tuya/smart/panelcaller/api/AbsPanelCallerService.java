package com.tuya.smart.panelcaller.api;

import android.app.Activity;
import android.os.Bundle;
import com.tuya.smart.sdk.bean.DeviceBean;

/** Part of its module that the tree lacks: the members its callers use. */
public class AbsPanelCallerService {
    public AbsPanelCallerService() {
    }
    public void goPanel(Activity arg0, DeviceBean arg1) {
    }
    public void goPanel(Activity arg0, Object arg1, Object arg2) {
    }
    public void goPanel(Activity arg0, Object arg1, boolean arg2, Bundle arg3) {
    }
    public void goPanelWithCheckAndTip(Activity arg0, String arg1) {
    }
    public void registerPanelOpenListener(OnPanelOpenListener arg0) {
    }
    public void unregisterPanelOpenListener(OnPanelOpenListener arg0) {
    }
}
