/*
 * Holds an ad SDK's platform, per-ad-type limits and a load time plus time-to-live, and decides
 * whether the entry has expired.
 */
package com.brivatia.sunlogin.bean;

import java.io.Serializable;
import java.util.Map;

public class AdSdkEntity implements Serializable {
    /**
     * Stays -1 until a platform is set.
     */
    private int sdkPlatform = -1; // sdk平台
    private Map<String,AdDuration> duration; //adtype和AdDuration的对应关系
    private int ttl; //SDK过期时间
    private long loadTime; //SDK加载时间 时间戳

    public AdSdkEntity(long loadTime) {
        this.loadTime = loadTime;
    }

    //获取广告请求的限制次数
    public int getFrequency(String adType) {
        // Returns 0 when the map is unset or has no entry for adType; getQuantity below does the
        // same.
        if(duration != null) {
            AdDuration adDuration = duration.get(adType);
            if(adDuration != null) {
                return adDuration.getFrequency();
            }
        }
        return 0;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public int getQuantity(String adType) {

        if(duration != null) {
            AdDuration adDuration = duration.get(adType);
            if(adDuration != null) {
                return adDuration.getQuantity();
            }
        }
        return 0;
    }

    public int getSdkPlatform() {
        return sdkPlatform;
    }

    public int getTtl() {
        return ttl;
    }

    public boolean isExpire() {
        // Compares seconds, so loadTime and ttl are taken in seconds. For example, with loadTime
        // 1000 and ttl 300 the entry expires once the clock passes 1300; at exactly 1300 it is not
        // expired yet.
        long currentTimeStamp = System.currentTimeMillis()/1000;
        return currentTimeStamp > loadTime + ttl;
    }

    public void setDuration(Map<String, AdDuration> duration) {
        this.duration = duration;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public void setSdkPlatform(int sdkPlatform) {
        this.sdkPlatform = sdkPlatform;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    /**
     * Leaves loadTime at 0, so isExpire turns true as soon as the current time in seconds passes
     * ttl.
     */
    public AdSdkEntity() {
    }
}
