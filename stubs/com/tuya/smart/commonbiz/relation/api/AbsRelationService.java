package com.tuya.smart.commonbiz.relation.api;

import com.tuya.smart.api.service.MicroService;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public abstract class AbsRelationService extends MicroService {
    public abstract long getCurrentGid();
}
