package com.tuya.smart.homepage.simple;

import android.app.Activity;
import androidx.fragment.app.Fragment;

/** Part of its module that the tree lacks: the members its callers use. */
public interface OnFamilyChange {
    void onFamilyChange(long arg0);
    default void onFragmentOnDestroy(Activity arg0, Fragment arg1) {
    }
    default void onFragmentOnResume(Activity arg0, Fragment arg1) {
    }
    default void onTabEnter(Activity arg0) {
    }
    default void onTabLeave(Activity arg0) {
    }
}
