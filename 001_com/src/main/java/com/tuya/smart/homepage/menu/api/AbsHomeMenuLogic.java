package com.tuya.smart.homepage.menu.api;

import android.app.Activity;
import androidx.fragment.app.Fragment;

/**
 * The home-menu plugin's part in the home page — told
 * when the home fragment is created, resumed and destroyed, and when its tab is entered or left.
 * The hooks do nothing unless overridden.
 */
public abstract class AbsHomeMenuLogic {
    public void onFragmentOnCreate(Activity activity, Fragment fragment) {
    }
    public void onFragmentOnResume(Activity activity, Fragment fragment) {
    }
    public void onFragmentOnDestroy(Activity activity, Fragment fragment) {
    }
    public void onTabEnter(Activity activity) {
    }
    public void onTabLeave(Activity activity) {
    }
}
