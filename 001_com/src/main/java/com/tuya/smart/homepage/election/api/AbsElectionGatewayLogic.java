package com.tuya.smart.homepage.election.api;

import android.app.Activity;
import androidx.fragment.app.Fragment;

/** The election-gateway entrance's part in the home page: told when the home fragment is created, resumed and destroyed, and when its tab is entered or left. */
public interface AbsElectionGatewayLogic {
    void onFragmentOnCreate(Activity activity, Fragment fragment);
    void onFragmentOnDestroy(Activity activity, Fragment fragment);
    void onFragmentOnResume(Activity activity, Fragment fragment);
    void onTabEnter(Activity activity);
    void onTabLeave(Activity activity);
}
