package com.tuya.smart.commonbiz.relation.api.bean;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class RelationBean {
    public RelationBean() {
    }
}
