/*
 * OkHttp resolver that answers from a map of fixed IPs when an entry exists and otherwise falls
 * back to system DNS. cacheIp and removeCachedIp take a url and key it through
 * DeviceInfoUtils.getUrlHost. lookup queries with the hostname OkHttp supplies, so a hit needs
 * those two keys to match. One shared instance is handed out by getInstance.
 */
package app.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;

import app.device2.DeviceInfoUtils;
import app.util.AppLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class DnsCache implements Dns {
    public final HttpDnsService dnsService;
    public final ArrayMap<String, String> ipCache = new ArrayMap<>();

    public static DnsCache instance = null;

    public DnsCache(Context context) {
        dnsService = HttpDns.getService(context, "dnsCache");
    }

    /**
     * Created lazily with the context of the first caller; contexts passed in later calls are not
     * used.
     */
    public static  DnsCache getInstance(Context context){
        if(instance == null){
            instance = new DnsCache(context);
        }
        return instance;
    }


    public void cacheIp(String url,String ip){
        AppLog.info(AppLog.tag, "dns cacheDNS " + url + " cache ip " + ip);
        if(!TextUtils.isEmpty(url)){
            url = DeviceInfoUtils.getUrlHost(url);
        }
        // Empty hosts or IPs are not stored, and a repeat call for the same host replaces its IP.
        if (ipCache != null && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(ip)) {
            ipCache.put(url, ip);
        }
    }

    public void clearCache(){
        if(ipCache != null){
            ipCache.clear();
        }
    }
    public void removeCachedIp(String url) {
        // An empty url is used as the key unchanged.
        if(!TextUtils.isEmpty(url)){
            url = DeviceInfoUtils.getUrlHost(url);
        }
        if (ipCache != null) {
            ipCache.remove(url);
        }
    }

    public String getCachedIp(String url) {
        String ip = null;
        if (ipCache != null) {
            ip = ipCache.get(url);
        }
        return ip;
    }

    @Override
    @NonNull
    public List<InetAddress> lookup(@NonNull String s) throws UnknownHostException {
        String cacheIp = getCachedIp(s);
        if(!TextUtils.isEmpty(cacheIp)){
            // The cached value is an IP literal, so getAllByName builds the address from it
            // without a network query.
            List<InetAddress> addresses =  Arrays.asList(InetAddress.getAllByName(cacheIp));
            AppLog.info(AppLog.tag, "dns lookup " + s + " cache ip " + cacheIp +" inetAddresses "+addresses);
            return addresses;
        }
        return Dns.SYSTEM.lookup(s);
    }
}
