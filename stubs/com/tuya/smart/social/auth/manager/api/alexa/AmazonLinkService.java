package com.tuya.smart.social.auth.manager.api.alexa;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class AmazonLinkService {
    public AmazonLinkService() {
    }
    public ITuyaAmazonLogin getAmazonLoginInstance() {
        return null;
    }
}
