package com.tuya.smart.homepage.mask.api;

import com.tuya.smart.api.service.MicroService;

/** Part of its module that the tree lacks: the members its callers use. */
public class AbsGuideService extends MicroService {
    public AbsGuideService() {
    }
    public Object obtain(Object arg0) {
        return null;
    }
}
