package com.tuya.smart.social.auth.manager.api.alexa;

import com.tuya.smart.api.service.MicroService;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class AmazonLinkService extends MicroService {
    public AmazonLinkService() {
    }
    public ITuyaAmazonLogin getAmazonLoginInstance() {
        return null;
    }
}
