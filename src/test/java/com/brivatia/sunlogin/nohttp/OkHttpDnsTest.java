package com.brivatia.sunlogin.nohttp;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The DNS cache of the request library: an address cached for a host's URL answers lookups of that host. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpDnsTest {

    @Test
    public void cachedAddressAnswersTheHostUntilCleared() throws Exception {
        OkHttpDns dns = OkHttpDns.getInstance(RuntimeEnvironment.getApplication());
        dns.cacheDNS("https://relay.host.test:4118/path?x=1", "127.0.0.1");

        assertEquals(Collections.singletonList(InetAddress.getByName("127.0.0.1")), dns.lookup("relay.host.test"));

        dns.clearCacheDns("https://relay.host.test:4118/other");
        assertEquals(null, dns.getIpByHostAsync("relay.host.test"));
    }
}
