/*
 * Keeps per-ad view and click counters in storage through AdvertisementManage, keyed by ad type
 * plus the ad id as a string. A singleton created on first use holds the manager taken from
 * ContextHolder's context. A record is created on the first increment, with the other counter at
 * zero, and later increments read, add one and update. Both increments are skipped while
 * isNeedUpdate is false.
 */
package com.brivatia.sunlogin.adver.common;

import privizo.CacheAdvert;
import com.brivatia.sunlogin.bean.AdverImage;
import com.brivatia.sunlogin.databasemanager.AdvertisementManage;
import com.brivatia.sunlogin.util.ContextHolder;

/**
 * description: 广告缓存
 */
public class CacheAdvertManage {
    /**
     * volatile makes a fully built instance visible to threads that pass the unlocked check.
     */
    private static volatile CacheAdvertManage instance;
    private final AdvertisementManage advertisementManage;

    /**
     * The outer check skips locking once the instance exists. The inner check stops two threads
     * that both saw null from creating two instances.
     */
    public static CacheAdvertManage getInstance() {
        if (instance == null) {
            synchronized (CacheAdvertManage.class) {
                if (instance == null) {
                    instance = new CacheAdvertManage();
                }
            }
        }
        return instance;
    }

    private CacheAdvertManage() {
        // ContextHolder must already hold a context when getInstance is first called.
        this.advertisementManage = ContextHolder.getContext().getAdvertisementManage();
    }

    /**
     * 获取广告点击次数
     *
     * @param adId
     * @param adType
     * @return
     */
    public int getAdvertClickNum(String adId, String adType) {
        CacheAdvert data = advertisementManage.getAdvertData(adType, adId);
        // Zero when no record exists for this type and id.
        return data != null ? data.getClickNum() : 0;
    }

    /**
     * 获取广告获取次数
     *
     * @param adId
     * @param adType
     * @return
     */
    public int getAdvertViewNum(String adId, String adType) {
        CacheAdvert data = advertisementManage.getAdvertData(adType, adId);
        return data != null ? data.getViewNum() : 0;
    }

    /**
     * 添加广告获取次数
     *
     * @param image
     */
    public void addViewNum(AdverImage image) {
        if (!isNeedUpdate(image)) {
            //不需要更新广告显示缓存数
            return;
        }

        String adType = image.getAdType();
        String adId = String.valueOf(image.getAdvertisementid());
        // The first counted view inserts a record with click count 0; later views add one to the
        // stored value.
        CacheAdvert data = advertisementManage.getAdvertData(adType, adId);
        if (data == null) {
            CacheAdvert insertData = new CacheAdvert();
            insertData.setViewNum(1);
            insertData.setClickNum(0);
            insertData.setType(adType);
            insertData.setAdId(adId);
            advertisementManage.insert(insertData);

        } else {
            data.setViewNum(data.getViewNum() + 1);
            advertisementManage.update(data);
        }
    }

    /**
     * 添加广告点击次数
     *
     * @param image
     */
    public void addClickNum(AdverImage image) {
        if (!isNeedUpdate(image)) {
            //不需要更新广告点击缓存数
            return;
        }

        String adType = image.getAdType();
        String adId = String.valueOf(image.getAdvertisementid());
        // The first counted click inserts a record with view count 0; later clicks add one to the
        // stored value.
        CacheAdvert data = advertisementManage.getAdvertData(adType, adId);
        if (data == null) {
            CacheAdvert insertData = new CacheAdvert();
            insertData.setViewNum(0);
            insertData.setClickNum(1);
            insertData.setType(adType);
            insertData.setAdId(adId);
            advertisementManage.insert(insertData);

        } else {
            data.setClickNum(data.getClickNum() + 1);
            advertisementManage.update(data);
        }
    }

    /**
     * 根据广告位删除对应的广告缓存记录
     *
     * @param advertType
     */
    public void deleteRecord(String advertType) {
        // Removes every counter stored under this ad type, whatever the ad id.
        advertisementManage.deleteDataByType(advertType);
    }

    /** 清除记录 */
    public void clearRecord() {
        advertisementManage.clearData();
    }

    /**
     * 是否需要更新广告显示缓存数
     *
     * @return
     */
    private boolean isNeedUpdate(AdverImage image) {
        // An ad with no rule list is never counted. Counting also stops once
        // RuleUtils.calculateResult returns true for this ad's rules, type and id.
        return image != null
                && image.getRuleList() != null
                && !RuleUtils.calculateResult(image.getRuleList(), image.getAdType(), String.valueOf(image.getAdvertisementid()));
    }

}
