package com.tuya.smart.homepage.election.api;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import com.tuya.smart.homepage.election.ElectionGatewayHomeFragmentLogic;

/** Part of its module that the tree lacks: the members its callers use. */
public interface ElectionGatewayApi {
    void checkHomeElectionGatewayEntrance(long arg0);
    void gotoHomeElectionGateway(Activity arg0);
    ElectionGatewayHomeFragmentLogic provideHomeElectionGatewayLogic(Fragment arg0);
}
