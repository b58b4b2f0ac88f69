package com.tuya.smart.panelcaller.api;

import android.app.Activity;
import android.os.Bundle;

import com.tuya.smart.api.service.MicroService;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

/** The panel caller's service: opens the control panel of a device or group. */
public abstract class AbsPanelCallerService extends MicroService {

    public abstract void goPanel(Activity activity, DeviceBean deviceBean);

    public abstract void goPanel(Activity activity, DeviceBean deviceBean, Bundle gotoPanelBundle);

    public abstract void goPanel(Activity activity, GroupBean groupBean, boolean isAdmin);

    public abstract void goPanel(Activity activity, GroupBean groupBean, boolean isAdmin, Bundle gotoPanelBundle);

    /** Opens the panel of the device with this id, or tells the user when there is no such device. */
    public abstract void goPanelWithCheckAndTip(Activity activity, String devId);

    /** Cancels the panel opening still in progress. */
    public abstract void cancel();

    public abstract void registerPanelOpenListener(OnPanelOpenListener listener);

    public abstract void unregisterPanelOpenListener(OnPanelOpenListener listener);
}
