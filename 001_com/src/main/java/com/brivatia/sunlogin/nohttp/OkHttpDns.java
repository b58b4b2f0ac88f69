/*
 * Resolves host names for OkHttp from an in-memory host-to-IP map and falls back to Dns.SYSTEM
 * when a host has no entry. Callers share one instance from getInstance, store an IP for a URL's
 * host with cacheDNS, and remove entries with clearCacheDns. Until an entry is removed, lookup
 * answers from it instead of the system resolver.
 */
package com.brivatia.sunlogin.nohttp;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

/**
 * 可以设置OkHttp的dns解析域名
 */
public class OkHttpDns implements Dns {
    /** 解析域名工具 */
    private final HttpDnsService httpDns;
    /**
     * Keys are URLs reduced by RemoteDeviceUtils.parseUriHostWithoutPort in cacheDNS, and values
     * are IP strings.
     */
    private final ArrayMap<String, String> cacheDns = new ArrayMap<>();

    private OkHttpDns(Context context) {
        httpDns = HttpDns.getService(context, "dnsCache");

    }

    private static OkHttpDns instance;

    /**
     * Only the Context passed on the first call is used to build the instance; later calls ignore
     * their argument.
     */
    public static OkHttpDns getInstance(Context context) {
        if (instance == null) {
            instance = new OkHttpDns(context);
        }
        return instance;
    }

    @Override
    public List<InetAddress> lookup(String url) throws UnknownHostException {
        // 优先使用缓存的IP
        String cacheIp = getIpByHostAsync(url);
        if (!TextUtils.isEmpty(cacheIp)) {
            // For an IP literal, getAllByName builds the address directly without querying a name
            // server.
            List<InetAddress> addresses = Arrays.asList(InetAddress.getAllByName(cacheIp));
            LogUtil.i(LogUtil.TAG,"dns lookup " + url + " cache ip " + cacheIp + " inetAddresses " + addresses);
            return addresses;
        }
        return Dns.SYSTEM.lookup(url);
    }


    /**
     * Reads the map synchronously and returns null for a host with no entry.
     */
    public String getIpByHostAsync(final String hostName) {
        String ip = null;
        if (cacheDns != null) {
            ip = cacheDns.get(hostName);
        }
        return ip;
    }

    public void cacheDNS(String url,String ip){
        LogUtil.i(LogUtil.TAG,"dns cacheDNS " + url + " cache ip " + ip);
        if (!TextUtils.isEmpty(url)){
            url = RemoteDeviceUtils.parseUriHostWithoutPort(url);
        }
        // A null or empty host or IP is not stored, so lookup never finds an empty value put there
        // by this method.
        if (cacheDns != null && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(ip)){
            cacheDns.put(url,ip);
        }
    }

    /**
     * The URL is reduced the same way as in cacheDNS so that the key matches; a null or empty URL
     * matches no stored entry.
     */
    public void clearCacheDns(String url){
        if (!TextUtils.isEmpty(url)){
            url = RemoteDeviceUtils.parseUriHostWithoutPort(url);
        }
        if (cacheDns != null) {
            cacheDns.remove(url);
        }
    }
    public void clearCacheDns(){
        if (cacheDns != null) {
            cacheDns.clear();
        }
    }
}
