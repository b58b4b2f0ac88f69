package com.tuya.smart.homepage.election.api;

import com.tuya.smart.api.service.MicroService;

/** Part of its module that the tree lacks: the members its callers use. */
public class AbsElectionGatewayService extends MicroService {
    public AbsElectionGatewayService() {
    }
    public Object onElectionGatewayIconVisibilityChange(Object arg0) {
        return null;
    }
}
