package com.tuya.smart.homepage.election.api;

import android.app.Activity;
import androidx.fragment.app.Fragment;

/** Part of its module that the tree lacks: the members its callers use. */
public interface AbsElectionGatewayLogic {
    void onFragmentOnCreate(Activity arg0, Fragment arg1);
    void onFragmentOnDestroy(Activity arg0, Fragment arg1);
    void onFragmentOnResume(Activity arg0, Fragment arg1);
    void onTabEnter(Activity arg0);
    void onTabLeave(Activity arg0);
}
