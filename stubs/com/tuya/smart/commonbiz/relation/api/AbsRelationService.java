package com.tuya.smart.commonbiz.relation.api;

import com.tuya.smart.api.service.MicroService;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class AbsRelationService extends MicroService {
    public AbsRelationService() {
    }
    public long getCurrentGid() {
        return 0;
    }
}
