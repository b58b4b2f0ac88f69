package com.brivatia.sunlogin.factroy;

import app.plugin.PrefixAddressFactory;

/**
 * Plugin addresses under a host's domain address: the domain followed by the plugin path.
 */
public class PluginDomainAddressFactory extends PrefixAddressFactory {

    public PluginDomainAddressFactory(String remoteAddr) {
        super(remoteAddr);
    }
}
