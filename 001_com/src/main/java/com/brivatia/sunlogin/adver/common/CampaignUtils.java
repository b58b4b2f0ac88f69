/*
 * Decides whether campaigns, advertisements and media from the privizo model may be shown, and
 * converts them into the AdverImage and HeartRaidersListBean beans. Validity checks combine each
 * object's isValid flag with effective and expire times read through DateUtils, where an empty or
 * "0" time removes that bound. Whether an ad may be played is split between isMatchRule and
 * isMatchTiming. isMatchRule hands the ad's rules to RuleUtils with the ad type and id.
 * isMatchTiming tests the current hour against a bitmask. All methods are static and keep no
 * state.
 */
package com.brivatia.sunlogin.adver.common;

import android.text.TextUtils;

import privizo.Advertisement;
import privizo.Campaign;
import privizo.Media;
import com.brivatia.sunlogin.bean.AdverImage;
import com.brivatia.sunlogin.bean.HeartRaidersListBean;
import com.brivatia.sunlogin.util.DataFormatUtils;
import com.brivatia.sunlogin.util.DateUtils;

import java.util.List;

/**
 * description Campaign相关工具类
 */
public class CampaignUtils {
    /**
     * 校验Campaign是否有效，依据Campaign所属广告相关字段，校验时间和是否有效的标记位
     *
     * @param campaign 待检测的Campaign对象
     * @return 检测是否有效
     */
    public static boolean isCampaignsValid(Campaign campaign) {
        if (campaign == null) {
            return false;
        }
        if (!campaign.isValid()) {
            return false;
        }
        
        String effectiveTime = campaign.getEffectiveTime();
        String expireTime = campaign.getExpireTime();
        //判断是否过期
        boolean isNotOverTime = (!DateUtils.exceedExpireDate(expireTime)
                || alwaysValid(expireTime)) && (DateUtils.exceedEffectDate(effectiveTime) || alwaysValid(effectiveTime));
        return isNotOverTime;
    }

    /**
     * 校验广告是否有效
     *
     * @param ad 待检测的广告对象
     * @return 检测是否有效
     */
    public static boolean isAdvertisementValid(Advertisement ad) {
        if (ad == null) {
            return false;
        }
        
        List<Media> medias = ad.getMedias();
        // An ad with a null or empty media list is rejected before its flag or times are looked
        // at, since it has nothing to display.
        if (medias == null || medias.size() <= 0) {
            return false;
        }
        
        String effectiveTime = ad.getEffectiveTime();
        String expireTime = ad.getExpireTime();
        if (!ad.isValid()) {
            return false;
        }
        // Uses the same time rule as isCampaignsValid, but applied to the ad's own effective and
        // expire times rather than its campaign's.
        boolean isTimeValid = !DateUtils.exceedExpireDate(expireTime) || alwaysValid(expireTime);
        
        return isTimeValid && (DateUtils.exceedEffectDate(effectiveTime) || alwaysValid(effectiveTime));
    }

    /**
     * 检验Media是否有效
     *
     * @param media 待检测的媒体对象Media
     * @return 检测是否有效
     */
    public static boolean isMediaValid(Media media) {
        return media != null && !TextUtils.isEmpty(media.getMediaUrl());
    }

    /**
     * 检测广告是否满足播放的条件
     *
     * @param ad 待检测的广告对象
     * @param advertType 广告类型
     * @return 是否满足播放规则
     */
    public static boolean isMatchRule(Advertisement ad, String advertType) {
        if (ad == null) {
            return false;
        }
        // The numeric id is turned into a string because RuleUtils looks up view and click counts
        // by this string together with the ad type.
        String advertisementId = String.valueOf(ad.getAdvertisementId());
        
        return RuleUtils.calculateResult(ad.getRules(), advertType, advertisementId);
    }

    /**
     * 检测广告是否满足播放的条件
     *
     * @param adverImage 待检测的广告对象
     * @return 是否满足播放规则
     */
    public static boolean isMatchRule(AdverImage adverImage) {
        if (adverImage == null) {
            return false;
        }
        // Reads the type, id and rules from the bean itself, so the check needs no Advertisement
        // object.
        String advertType = adverImage.getAdType();
        String advertisementId = String.valueOf(adverImage.getAdvertisementid());
        return RuleUtils.calculateResult(adverImage.getRuleList(), advertType, advertisementId);
    }

    /**
     * 检测广告是否满足播放时间的条件
     *
     * @param ad 待检测的广告对象
     * @return 是否满足播放时间
     */
    public static boolean isMatchTiming(Advertisement ad) {
        if (ad == null) {
            return false;
        }
        // When timing parsing is off, the ad may play at any time. Otherwise the result starts
        // false, and only a matching timing entry can make it true.
        boolean result = !ad.isParseTiming();
        if (!result) {
            //不是全天投放时，判断当前时间是否可以
            long timing;
            String currentTimingKey;
            // Timing type 1 keys the map by the current week value and type 2 by the day of the
            // month. Any other type uses an empty key.
            if (1 == ad.getTimingTypeId()) {
                //周投放
                currentTimingKey = String.valueOf(DateUtils.getCurrentWeek());
            } else if (2 == ad.getTimingTypeId()) {
                //月投放
                currentTimingKey = String.valueOf(DateUtils.getCurDayOfMonth());
            } else {
                currentTimingKey = "";
            }
            // If there is no entry for the current key, the result stays false, so a period
            // without a timing entry blocks the ad.
            Long timingValue = ad.getTimings().get(currentTimingKey);
            if (timingValue != null) {
                timing = timingValue;
                result = isTimeValid(timing);
            }
        }
        return result;
    }

    /**
     * The timing value is a bitmask with one bit per hour, where bit n allows hour n. At hour 9
     * the weight is 2^9 = 512, so a timing of 768 (bits 8 and 9) passes because 768 & 512 = 512.
     * At hour 10 the weight is 1024, and 768 & 1024 = 0, so it fails. A timing of -1 has every bit
     * set and always passes.
     */
    private static boolean isTimeValid(long timing) {
        long hour = DateUtils.getHours();
        long weight = (long) Math.pow(2, hour);
        //-1 表示所有小时均可投放，否则按当前小时对应的位判断
        return -1 == timing || (timing & weight) != 0;
    }

    /**
     * An empty or "0" time means there is no bound on that side, so the date comparison for it is
     * bypassed.
     */
    private static boolean alwaysValid(String time) {
        return TextUtils.isEmpty(time) || "0".equals(time);
    }

    /**
     * 获取Campaign中第一个广告对象
     *
     * @param campaign
     * @return 第一个广告对象
     */
    public static Advertisement getFirstAdvertisement(Campaign campaign) {
        if (campaign == null) {
            return null;
        }
        // Only the first advertisement is used. A null campaign, or a null or empty list, gives
        // null.
        List<Advertisement> advertisements = campaign.getAdvertisements();
        if (advertisements != null && advertisements.size() > 0) {
            return advertisements.get(0);
        }
        return null;
    }

    /**
     * 获取广告中的第一个媒体文件
     *
     * @param advert
     * @return 第一个媒体文件
     */
    public static Media getFirstMedia(Advertisement advert) {
        if (advert == null) {
            return null;
        }
        List<Media> medias = advert.getMedias();
        // Only the first media entry is returned. A null ad, or a null or empty media list, gives
        // null.
        if (medias != null && medias.size() > 0) {
            return medias.get(0);
        }
        return null;
    }

    /**
     * 选出广告列表里时间最新的时间
     *
     * @param images
     * @return 时间
     */
    public static String getLatestTime(List<AdverImage> images) {
        // Starts from an empty string and folds the create time of each non-null image through
        // DataFormatUtils.getNewDate, keeping its return value as the running result. A null or
        // empty list, or one holding only nulls, returns the empty string.
        String createTime = "";
        for (int i = 0; images != null && i < images.size(); i++) {
            AdverImage bk = images.get(i);
            if (bk != null) {
                createTime = DataFormatUtils.getNewDate(createTime, bk.getCreatetime());
            }
        }
        return createTime;
    }

    /**
     * 将新广告数据结构转为旧版广告数据结构
     *
     * @param campaign
     * @param position
     * @return 旧版广告数据
     */
    public static AdverImage dataTransform(Campaign campaign, int position) {
        // Only the campaign's first advertisement and that ad's first media are carried over. A
        // null campaign, or one without advertisements, gives null.
        if (campaign != null) {
            Advertisement ad = getFirstAdvertisement(campaign);
            if (ad != null) {
                AdverImage adverImage = new AdverImage();
                adverImage.setUserId(campaign.getUserId());
                adverImage.setAdType(campaign.getAdvertType());
                adverImage.setAdvertisementid(ad.getAdvertisementId());
                adverImage.setDescription(ad.getDescription());
                adverImage.setTarget(ad.getTarget());
                adverImage.setTitle(ad.getTitle());
                adverImage.setLandingUrl(ad.getLandingUrl());
                adverImage.setTrackUrl(ad.getTrackUrl());
                // The ad's effective time is stored as the bean's create time, which is the value
                // getLatestTime later compares.
                adverImage.setCreatetime(ad.getEffectiveTime());
                adverImage.setRuleList(ad.getRules());
                adverImage.setFree(campaign.isFree());
                adverImage.setPosition(position);
                adverImage.setExternal(ad.isExternal());
                Media media = getFirstMedia(ad);
                // Without media the bean is still returned, but its media URL, media type and the
                // media-related ids are left unset.
                if (media != null) {
                    adverImage.setMediaUrl(media.getMediaUrl());
                    adverImage.setMediaType(media.getContentType());
                    adverImage.setBannerId(media.getBannerId());
                    adverImage.setPositionId(media.getPositionId());
                    adverImage.setMediaId(media.getMediaId());
                }
                return adverImage;
            }
        }
        return null;
    }

    /**
     * 将新广告数据结构转为旧版的首页"心跳八卦"数据结构
     * @param adverImages
     * @return 旧版首页"心跳八卦"数据结构
     */
    public static HeartRaidersListBean advertToHeart(List<AdverImage> adverImages){
        // A null list gives null. An empty list still yields a bean, and its current time is the
        // empty string returned by getLatestTime.
        if (adverImages != null){
            HeartRaidersListBean heartRaidersListBean = new HeartRaidersListBean();
            heartRaidersListBean.setListURl("http://short.example/qqaGZt");
            heartRaidersListBean.setAdverImages(adverImages);
            heartRaidersListBean.setCurrentTime(getLatestTime(adverImages));
            return heartRaidersListBean;
        }
        return null;
    }
}
