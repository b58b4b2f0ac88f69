package com.tuya.smart.familylist.api;

import com.tuya.smart.api.service.MicroService;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class AbsFamilyListService extends MicroService {
    public AbsFamilyListService() {
    }
}
