/*
 * Looks up a group by id in the device core cache and opens its panel through the panel caller
 * service, passing along the admin flag fixed at construction. isDataExist refreshes mDesData on
 * each call, and both goPanel overloads forward whatever it last stored.
 */
package com.tuya.smart.panelcaller.manager;

import android.app.Activity;
import android.os.Bundle;

import com.tuya.smart.businessinject.BusinessInjectManager;
import com.tuya.smart.panelcaller.api.AbsPanelCallerService;
import com.tuya.smart.sdk.bean.GroupBean;

public class WaitForGroupDataManager extends AbsWaitForDataManager<Long, GroupBean> {
    /**
     * Given at construction and passed unchanged to both goPanel overloads.
     */
    private boolean mIsAdmin;

    public WaitForGroupDataManager(long groudId, AbsPanelCallerService panelCallerService, boolean isAdmin) {
        super(groudId);
        this.mService = panelCallerService;
        mIsAdmin = isAdmin;
    }

    private AbsPanelCallerService mService;

    @Override
    public boolean isDataExist() {
        mDesData = BusinessInjectManager.getInstance().getDeviceCoreCache().getGroupBean(mId);
        return mDesData != null;
    }

    @Override
    public void goPanel(Activity activity) {
        mService.goPanel(activity, mDesData, mIsAdmin);
    }

    @Override
    public void goPanel(Activity activity, Bundle gotoPanelBundle) {
        mService.goPanel(activity, mDesData, mIsAdmin, gotoPanelBundle);
    }
}
