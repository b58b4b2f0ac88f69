package com.tuya.smart.homepage.election.api;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import com.tuya.smart.homepage.election.ElectionGatewayHomeFragmentLogic;

/** The election-gateway entrance of the home page: whether the home has gateways to choose, opening the picker, and its part in the home fragment. */
public interface ElectionGatewayApi {
    void checkHomeElectionGatewayEntrance(long homeId);
    void gotoHomeElectionGateway(Activity activity);
    ElectionGatewayHomeFragmentLogic provideHomeElectionGatewayLogic(Fragment fragment);
}
