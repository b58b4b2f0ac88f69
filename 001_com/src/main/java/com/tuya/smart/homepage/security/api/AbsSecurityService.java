package com.tuya.smart.homepage.security.api;

import com.tuya.smart.api.service.MicroService;

/** Part of its module that the tree lacks: the members its callers use. */
public class AbsSecurityService extends MicroService {
    public AbsSecurityService() {
    }
}
