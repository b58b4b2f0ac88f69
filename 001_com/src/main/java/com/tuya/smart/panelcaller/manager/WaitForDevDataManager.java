/*
 * Looks up a device by id in the device core cache and, once it is found, opens its panel through
 * the given panel caller service. isDataExist stores the lookup in mDesData, which both goPanel
 * overloads pass on, so it must be called before either.
 */
package com.tuya.smart.panelcaller.manager;

import android.app.Activity;
import android.os.Bundle;

import com.tuya.smart.businessinject.BusinessInjectManager;
import com.tuya.smart.panelcaller.api.AbsPanelCallerService;
import com.tuya.smart.sdk.bean.DeviceBean;

public class WaitForDevDataManager extends AbsWaitForDataManager<String, DeviceBean> {
    public WaitForDevDataManager(String devId, AbsPanelCallerService panelCallerService ) {
        super(devId);
        this.mService = panelCallerService;
    }

    private AbsPanelCallerService mService;

    /**
     * Re-reads the cache on each call, so a device added later is found by a later call.
     */
    @Override
    public boolean isDataExist() {
        mDesData = BusinessInjectManager.getInstance().getDeviceCoreCache().getDeviceBean(mId);
        return mDesData != null;
    }

    @Override
    public void goPanel(Activity activity) {
        mService.goPanel(activity, mDesData);
    }

    @Override
    public void goPanel(Activity activity, Bundle gotoPanelBundle) {
        mService.goPanel(activity, mDesData, gotoPanelBundle);
    }
}
