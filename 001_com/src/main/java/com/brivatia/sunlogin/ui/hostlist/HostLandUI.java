/*
 * Base for the landscape host-list panes that toggles the activity's content view and divider by
 * orientation. On resume both are shown only when not in landscape and the navigation view is
 * always shown; on a configuration change both are shown only when the new orientation is
 * portrait.
 */
package com.brivatia.sunlogin.ui.hostlist;

import android.content.res.Configuration;
import android.view.View;

import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.util.DeviceHelper;

public class HostLandUI extends FragmentUI {



    @Override
    public void onResume() {
        super.onResume();
        getMainActivity().showContentView(!DeviceHelper.isOrientationLandScape(getMainActivity()));
        getMainActivity().showDivideLine(!DeviceHelper.isOrientationLandScape(getMainActivity()));
        getMainActivity().showNavigationView(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The flag is true only for portrait, so content and divider are hidden for any other
        // orientation.
        boolean isOrientationLandScape = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        getMainActivity().showContentView(isOrientationLandScape);
        getMainActivity().showDivideLine(isOrientationLandScape);
    }

    @Override
    protected void setStatusBar(View view) {

    }
}
