package com.tuya.smart.commonbiz.relation.api;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class AbsRelationService {
    public AbsRelationService() {
    }
    public long getCurrentGid() {
        return 0;
    }
}
