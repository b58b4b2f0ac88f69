package com.tuya.smart.family.api;

import android.content.Context;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class AbsFamilyBusinessService {
    public AbsFamilyBusinessService() {
    }
    public IDefaultFamilyLogic obtainDefaultFamilyLogic(Context arg0) {
        return null;
    }
}
