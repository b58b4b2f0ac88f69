/*
 * Holder class whose nested listener reports either a host added with its password or a failure.
 */
package com.brivatia.sunlogin.interfaces;

public class HostDiscoveryBindListener {

    public interface onAddHostListener {
        void onAddHost(String hostPassword);
        void onFail();
    }

}
