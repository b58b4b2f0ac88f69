package com.tuya.smart.commonbiz.relation.api;

import com.tuya.smart.api.service.MicroService;

/**
 * Stand-in for the module framework's relation service (the vendor's code can't be had here): the current home id
 * (no implementation is registered here).
 */
public abstract class AbsRelationService extends MicroService {
    public abstract long getCurrentGid();
}
