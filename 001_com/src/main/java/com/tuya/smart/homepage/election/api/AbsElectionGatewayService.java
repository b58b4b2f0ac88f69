package com.tuya.smart.homepage.election.api;

import androidx.fragment.app.Fragment;

import com.tuya.smart.api.service.MicroService;
import com.tuya.smart.homepage.api.VisibilityListener;

/** The election gateway service: the entrance of a home fragment, and who is told when its icon shows. */
public abstract class AbsElectionGatewayService extends MicroService {
    public abstract ElectionGatewayApi obtain(Fragment fragment);

    public abstract void onElectionGatewayIconVisibilityChange(int visibility);

    public abstract void registerElectionGatewayIconVisibilityListener(VisibilityListener listener);

    public abstract void unregisterElectionGatewayIconVisibilityListener(VisibilityListener listener);
}
