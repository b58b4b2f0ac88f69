package com.brivatia.sunlogin.factroy;

import com.brivatia.sunlogin.bean.PluginParam;

import app.listener.CipherHelper;
import app.plugin.PluginParamFactory;

/**
 * Connection values of a host's plugins and the address factory that turns a plugin path into
 * the address to connect to; the work is done by app.plugin.PluginParamFactory.
 */
public class PluginParamsFactory extends PluginParamFactory {

    public void setPluginAddressFactory(CipherHelper addressFactory) {
        setAddressFactory(addressFactory);
    }

    /**
     * Parameters to connect the plugin at that path, with every address of the host.
     */
    public PluginParam generatePluginParams(String plugin) {
        return findPlugin(plugin);
    }

    /**
     * Parameters to connect the plugin at that path through the forwarding addresses only.
     */
    public PluginParam generateFwdPluginParams(String plugin) {
        return loadPlugin(plugin);
    }

    public boolean isIp6_forward_first() {
        return isIp6ForwardFirst();
    }

    public void setIp6_forward_first(boolean ip6ForwardFirst) {
        setIp6ForwardFirst(ip6ForwardFirst);
    }

    public boolean isIp6_p2p_first() {
        return isIp6P2pFirst();
    }

    public void setIp6_p2p_first(boolean ip6P2pFirst) {
        setIp6P2pFirst(ip6P2pFirst);
    }
}
