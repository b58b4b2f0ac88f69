/*
 * Handles a click on an ad. onClick opens the ad through the FragmentUI when there is one and
 * through the plain Context otherwise, records the click, then returns whether the ad still
 * matches its campaign rules. Both open paths treat an ad whose target is the in-app value
 * specially: they jump to its landing URL with a fixed source/medium trace added and upload a
 * click statistic at once. Other ads open a track URL extended with media, position, banner and
 * user query parameters. The target string also decides whether that page opens in place or is
 * redirected.
 */
package com.brivatia.sunlogin.adver.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.AdverImage;
import com.brivatia.sunlogin.entity.SLCC;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.WebOperationUtils;

/**
 * description: 广告点击相关操作集合
 */
public class AdvertOpUtils {
    public static final String OPEN_SELF = "_self";
    public static final String OPEN_BLANK = "_blank";
    public static final String OPEN_APP = "_internal";
    public static final String FLAG_PARAM = "?";
    private static final String CONNECT_PARAM = "&";
    private static final String EQUAL_PARAM = "=";

    private static final String PAY_IN_APP = "sunlogin.inapp-purchase.com";

    public static boolean onClick(FragmentUI fragmentUI, Context context, AdverImage data) {
        // With no ad, or with neither a fragment nor a context to open it with, nothing is opened
        // or counted and false is returned. When both a fragment and a context are given, the
        // fragment wins.
        if (data == null || (fragmentUI == null && context == null)) {
            return false;
        }

        if (fragmentUI != null) {
            open(fragmentUI, data);
        } else {
            open(context, data);
        }

        //记录广告点击次数，并执行规则计算
        cacheCount(data);

        // Runs only after the ad has been opened and its click recorded; the boolean from
        // CampaignUtils.isMatchRule goes straight back to the caller.
        return CampaignUtils.isMatchRule(data);
    }

    /**
     * In-app purchase ads skip getJumpUrl. They use the raw landing URL plus the trace and always
     * open with mode 1, the same mode a self target gets. Only this branch uploads a click
     * statistic.
     */
    private static void open(FragmentUI fragmentUI, AdverImage data) {
        if (isPayInApp(data)) {
            String url = data.getLandingUrl();
            url = SLCC.addOrderTrace(url, "source=向日葵控制端APP&medium=端内广告位");
            SLCC.jumpLocalUrl(1, url, fragmentUI.getUserName(), fragmentUI.getPassword(), fragmentUI);
            clickStatistic(data);
            return;
        }

        // For other ads nothing opens when the built URL is empty, which is the case when the ad
        // has no track URL.
        String url = getJumpUrl(data);
        String target = data.getTarget();

        if (fragmentUI != null && !TextUtils.isEmpty(url)) {
            SLCC.jumpLocalUrl(isOpenSelf(target) ? 1 : 0, url, fragmentUI.getUserName(), fragmentUI.getPassword(), fragmentUI);
        }
    }

    private static void open(Context context, AdverImage data) {
        String target = data.getTarget();

        // Same in-app branch as the fragment overload, except the URL opens on the current page
        // through the context.
        if (isPayInApp(data)) {
            String url = data.getLandingUrl();
            url = SLCC.addOrderTrace(url, "source=向日葵控制端APP&medium=端内广告位");
            SLCC.skipCurrentPage(url, context);
            clickStatistic(data);
            return;
        }

        String url = getJumpUrl(data);

        // This overload has no empty-URL check. Self and in-app targets open in the current page;
        // every other target goes through WebOperationUtils.redirectURL.
        if (isOpenSelf(target)) {
            SLCC.skipCurrentPage(url, context);
        } else {
            WebOperationUtils.redirectURL(url, context);
        }
    }

    /**
     * Joins the tracking parameters with '&' if the URL already holds '?', and starts them with
     * '?' otherwise. Example: "/track" with media 5, position 2, banner 9 and user "u" becomes
     * "/track?media_id=5&position_id=2&banner_id=9&userid=u".
     */
    private static String getJumpUrl(AdverImage data) {
        String url = getTrackUrl(data);
        if (TextUtils.isEmpty(url)) {
            // An empty track URL is returned unchanged, so parameters are never appended to
            // nothing.
            return url;
        }
        if (url.contains(FLAG_PARAM)) {
            url += CONNECT_PARAM;
        } else {
            url += FLAG_PARAM;
        }
        url += "media_id" + EQUAL_PARAM + data.getMediaId() + CONNECT_PARAM
                + "position_id" + EQUAL_PARAM + data.getPositionId() + CONNECT_PARAM
                + "banner_id" + EQUAL_PARAM + data.getBannerId() + CONNECT_PARAM
                + "userid" + EQUAL_PARAM + data.getUserId();
        return url;
    }

    public static String getTrackUrl(AdverImage data) {
        // Never null: a null ad and a null track URL both give the empty string.
        return data != null && data.getTrackUrl() != null ? data.getTrackUrl() : "";
    }

    /**
     * Same four keys as the query in getJumpUrl, but userid is taken from StoreManager rather than
     * from the ad. A null ad yields an empty map.
     */
    public static ArrayMap<String, String> getTrackUrlParam(AdverImage data) {
        ArrayMap<String, String> map = new ArrayMap<>();
        if (data != null) {
            map.put("media_id", String.valueOf(data.getMediaId()));
            map.put("position_id", String.valueOf(data.getPositionId()));
            map.put("banner_id", String.valueOf(data.getBannerId()));
            map.put("userid", StoreManager.getUserId());
        }
        return map;
    }

    private static boolean isPayInApp(AdverImage data) {
        // In-app means an exact, case-sensitive match with OPEN_APP.
        return data != null && OPEN_APP.equals(data.getTarget());
    }


    public static boolean isOpenSelf(String target) {
        // True for OPEN_SELF in any letter case or for OPEN_APP exactly. Null or empty targets
        // count as opening elsewhere.
        return !TextUtils.isEmpty(target) && (OPEN_SELF.equalsIgnoreCase(target) || OPEN_APP.equals(target));
    }


    /**
     * 点击上传统计
     */
    private static void clickStatistic(AdverImage image) {
        // The track URL and its parameter map are uploaded without waiting. Success and error are
        // only logged, and threading comes from Subscribe.switchSchedulers.
        RequestServerUtils.advertClickStatistic(AdvertOpUtils.getTrackUrl(image), AdvertOpUtils.getTrackUrlParam(image))
                .compose(Subscribe.switchSchedulers())
                .subscribe(s -> LogUtil.i("uploadCollectionLog", "uploadCollectionLog result>>>" + s),
                        e -> LogUtil.i("uploadCollectionLog", "uploadCollectionLog error>>>" + e.getMessage()));
    }

    /**
     * 缓存统计点击量和执行规则判断
     *
     * @param data
     */
    private static void cacheCount(AdverImage data) {
        // Sends the click sensor event first and then increments the stored click count; a null ad
        // does neither.
        if (data != null) {
            sendSensorEvent(data);
            CacheAdvertManage.getInstance().addClickNum(data);
        }
    }

    /**
     * 神策埋点
     *
     * @param data
     */
    public static void sendSensorEvent(AdverImage data) {
        // The ad must be non-null because it is read at once. Screen and element names are looked
        // up from ad type, free-level flag and position, and the ad id is sent as a string.
        String adType = data.getAdType();
        boolean isFreeLevel = data.isFree();
        StatisticUtil.sendSensorEvent(AdvertKeyManage.getScreenName(adType), AdvertKeyManage.getElementName(adType, isFreeLevel, data.getPosition()), String.valueOf(data.getAdvertisementid()));
    }

    /**
     * 神策曝光埋点
     *
     * @param data
     */
    public static void sendExposureEvent(AdverImage data) {
        String adType = data.getAdType();
        boolean isFreeLevel = data.isFree();
        // Same name lookup as sendSensorEvent, sent as an exposure event instead of a click.
        StatisticUtil.sendExposureEvent(AdvertKeyManage.getScreenName(adType), AdvertKeyManage.getElementName(adType, isFreeLevel, data.getPosition()), String.valueOf(data.getAdvertisementid()));
    }

}
