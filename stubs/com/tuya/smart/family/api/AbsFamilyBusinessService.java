package com.tuya.smart.family.api;

import android.content.Context;
import com.tuya.smart.api.service.MicroService;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class AbsFamilyBusinessService extends MicroService {
    public AbsFamilyBusinessService() {
    }
    public IDefaultFamilyLogic obtainDefaultFamilyLogic(Context arg0) {
        return null;
    }
}
