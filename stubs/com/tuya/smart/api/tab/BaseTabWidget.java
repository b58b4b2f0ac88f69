package com.tuya.smart.api.tab;

import android.content.Context;
import android.view.View;
import androidx.fragment.app.Fragment;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class BaseTabWidget {
    public BaseTabWidget() {
    }
    public Fragment getFragment() {
        return null;
    }
    public View getIndicatorView(Context arg0) {
        return null;
    }
    public void onEnter() {
    }
    public void onLeave() {
    }
    public void updateCurrentFragment(Fragment arg0) {
    }
}
