package com.brivatia.sunlogin.factroy;

import app.plugin.CompositeAddressFactory;

/**
 * Plugin addresses of an express login: the HTTPS and UDP addresses (IPv4 and IPv6) the server
 * returned, each followed by the plugin path, then the extra data.
 */
public class PluginExpressAddressFactory extends CompositeAddressFactory {

    public PluginExpressAddressFactory(String httpsAddress, String udpAddress, String httpsAddress6, String udpAddress6, String extraData) {
        super(httpsAddress, udpAddress, httpsAddress6, udpAddress6, extraData);
    }
}
