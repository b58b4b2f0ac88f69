/*
 * Fetches advert campaigns from server request flows, parses them per advert type, and caches or
 * clears them under a per-type preference key. It then picks the first campaign that survives
 * AdvertisementFilter at a given size. Each request method feeds its server Flowable through
 * parseAndCache, then maps the list through getCommonAdvertInfo or getCommonPromotionInfo. The
 * getCache methods read the same keys later without a network call. Picking an advert with the
 * filter flag set increments its view count in CacheAdvertManage and sends an exposure event.
 * Static flags record whether each screen has requested its advert, and clearAdvertiseData resets
 * most of them along with the device advert caches.
 */
package com.brivatia.sunlogin.adver;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import privizo.Campaign;
import com.brivatia.sunlogin.adver.common.AdvertKeyManage;
import com.brivatia.sunlogin.adver.common.AdvertOpUtils;
import com.brivatia.sunlogin.adver.common.AdvertisementFilter;
import com.brivatia.sunlogin.adver.common.AdvertisementParse;
import com.brivatia.sunlogin.adver.common.CacheAdvertManage;
import com.brivatia.sunlogin.adver.common.CampaignUtils;
import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.bean.AdverImage;
import com.brivatia.sunlogin.bean.HeartRaidersListBean;
import com.brivatia.sunlogin.jsonparse.PromotionInfoJsonParse;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.ImageLoadUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.hostconfig.DeviceStoreManager;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class AdvertisementRequestUtils {

    private static final String TAG = "AdvertisementRequestUtils";

    /**
     * Shared request-state flags: within this class they are written by the setters and reset by
     * clearAdvertiseData, and callers read them through the getters.
     */
    private static boolean isRequestDeviceTopNotify;
    private static boolean isRequestDeviceAdvertise;
    private static boolean isRequestLoadAlertAdvertise;
    private static boolean isRequestLoadMineAlertAdvertise;

    /**
     * One shared filter instance is used for both freshly fetched campaign lists and cached
     * objects, so fresh and cached picks go through the same size filtering.
     */
    private static final AdvertisementFilter advertisementFilter = new AdvertisementFilter();

    /**
     * Message.what values for the handlers passed to getPromotionAdvertInfo and getHeartRaiders.
     */
    public final static int PROMOTION_INFO_SUCCESS = 20; // 小推广
    public final static int HEART_RAIDER_SUCCESS = 21;

    /**
     * Upper bound on promotion entries counted as viewed; for example, five filtered images count
     * only indices 0, 1 and 2.
     */
    private static final int PROMOTION_MAX_COUNT = 3;

    /**
     * 加载启动广告
     */
    public static Disposable requestBootAdvertInfo(final String advertAccount) {
        // Screen size is read once before the request so the filter picks a full-screen boot
        // image. Passing isFilter false means fetching does not count a view or send exposure.
        // doOnNext preloads the chosen image before the subscriber logs it, and the returned
        // Disposable belongs to the caller.
        final SunloginApplication sunloginApplication = ContextHolder.getContext();
        final int screenWidth = DisplayUtils.getScreenWidth(sunloginApplication);
        final int screenHeight = DisplayUtils.getScreenHeight(sunloginApplication);
        return parseAndCache(RequestServerUtils.getBootAdvertUrl(), AdvertKeyManage.BOOT_ADVERT_TYPE, advertAccount)
                .map(campaigns -> getCommonAdvertInfo(campaigns, screenWidth, screenHeight, false))
                .doOnNext(AdvertisementRequestUtils::prepareLoadAdvert)
                .compose(Subscribe.switchSchedulers())
                .subscribe(adverImage -> LogUtil.i(TAG, adverImage.toString()), throwable -> LogUtil.i(LogUtil.TAG, "loadAdvertInfo fail" + throwable.getMessage()));
    }

    /**
     * 加载设备列表广告
     */
    public static Flowable<AdverImage> requestDeviceListAdvertInfo(final int width, final int height) {
        // Unlike the boot request, this method returns the Flowable unsubscribed, so the caller
        // picks schedulers and subscribes. When it emits, the pick has already counted a view and
        // sent exposure.
        return parseAndCache(RequestServerUtils.getDeviceListAdvertise(), AdvertKeyManage.DEVICE_LIST_ADVERT_TYPE, "")
                .map(campaigns -> getCommonAdvertInfo(campaigns, width, height, true));
    }

    /**
     * 设备顶通告栏广告
     */
    public static Flowable<AdverImage> requestDeviceTopAdvertInfo(final int width, final int height) {
        // getAdvertCacheKey yields an empty key for this type, so parseAndCache neither stores nor
        // removes anything, and getCacheAdvertInfo always returns null for it.
        return parseAndCache(RequestServerUtils.getDeviceAdvertise(), AdvertKeyManage.DEVICE_NOTICE_ADVERT_TYPE, "")
                .map(campaigns -> getCommonAdvertInfo(campaigns, width, height, true));
    }

    /**
     * 最近设备顶通告栏广告
     */
    public static Flowable<AdverImage> requestRecentTopAdvertInfo(final int width, final int height) {
        // As with the device notice type, the cache key is empty here, so this advert is never
        // cached.
        return parseAndCache(RequestServerUtils.getRecentNoticeAdvert(), AdvertKeyManage.RECENT_NOTICE_ADVERT_TYPE, "")
                .map(campaigns -> getCommonAdvertInfo(campaigns, width, height, true));
    }

    /**
     * 最近设备的弹框广告
     */
    public static Flowable<AdverImage> requestDeviceDialogAdvertInfo(final int width, final int height) {
        // The cache key depends on the free level at the moment the response arrives, so the free
        // and paying dialog caches are kept apart.
        return parseAndCache(RequestServerUtils.getDeviceAlertDialogAdvert(), AdvertKeyManage.DEVICE_ALERT_ADVERT_TYPE, "")
                .map(campaigns -> getCommonAdvertInfo(campaigns, width, height, true));
    }

    /**
     * 我的弹框广告
     */
    public static Flowable<AdverImage> requestMemberDialogAdvertInfo(int width, int height) {
        // Passes an empty account, so the cache key is the bare member dialog prefix without an
        // account suffix.
        return parseAndCache(RequestServerUtils.getMemberAlertDialogAdvert(), AdvertKeyManage.SERVICE_ALERT_ADVERT_TYPE, "")
                .map(campaigns -> getCommonAdvertInfo(campaigns, width, height, true));
    }

    /**
     * 获取发现-》小推广
     */
    public static Disposable getPromotionAdvertInfo(final Handler handler) {
        return parseAndCache(RequestServerUtils.getPromotionAdvertInfo(), AdvertKeyManage.DISCOVERY_PROMOTION_ADVERT_TYPE, "")
                .map(campaigns -> {
                    // The promotion result reaches the UI only through the handler, posted with
                    // what PROMOTION_INFO_SUCCESS. A null handler skips delivery, but
                    // parseAndCache has already written the cache.
                    if (null != handler) {
                        Message.obtain(handler, PROMOTION_INFO_SUCCESS, getCommonPromotionInfo(campaigns, true)).sendToTarget();
                    }
                    // The empty bean only gives the subscriber an item to log; it carries none of
                    // the promotion data.
                    return new HeartRaidersListBean();
                })
                .compose(Subscribe.switchSchedulers())
                .subscribe(adverImage -> LogUtil.i(TAG, adverImage.toString()),
                        throwable -> LogUtil.i(LogUtil.TAG, "loadAdverInfo fail" + throwable.getMessage()));
    }

    private static Flowable<List<Campaign>> parseAndCache(Flowable<String> request,
                                                          String advertType,
                                                          String advertAccount) {
        // Caching runs in doOnNext after parsing and before the downstream map, so the stored
        // value is the raw parsed list, not the filtered pick. A non-empty list overwrites the
        // key; a null or empty list removes it so old adverts are not served from cache; an empty
        // key skips both.
        return request.map(s -> AdvertisementParse.parseCampaignsArray(s, advertType))
                .doOnNext(campaigns -> {
                    String cacheKey = AdvertKeyManage.getAdvertCacheKey(advertType, advertAccount);
                    if (!TextUtils.isEmpty(cacheKey)) {
                        if (null != campaigns && campaigns.size() > 0) {
                            SPUtils.putObject(cacheKey, campaigns, ContextHolder.getContext());
                        } else {
                            SPUtils.remove(cacheKey, ContextHolder.getContext());
                        }
                    }
                });
    }

    /**
     * 获取缓存的单个广告
     */
    public static AdverImage getCacheAdvertInfo(String advertType, String advertAccount, int width, int height, boolean isFilter) {
        // Reads the object stored by parseAndCache under the same key and filters it to the
        // requested size. Returns the first survivor, or null when the key is empty, nothing is
        // cached or nothing passes.
        String advertKey = AdvertKeyManage.getAdvertCacheKey(advertType, advertAccount);
        if (!TextUtils.isEmpty(advertKey)) {
            Object object = SPUtils.getObject(advertKey, ContextHolder.getContext());
            List<AdverImage> adverImages = advertisementFilter.getFilterDataObj(object, width, height);
            if (null != adverImages && adverImages.size() > 0) {
                AdverImage advert = adverImages.get(0);
                // Only with isFilter does a cache read count as a view and send an exposure event,
                // as getCommonAdvertInfo does for fresh data.
                if (null != advert && isFilter) {
                    CacheAdvertManage.getInstance().addViewNum(advert);
                    AdvertOpUtils.sendExposureEvent(advert);
                }
                return advert;
            }
        }
        return null;
    }

    /**
     * 处理返回广告
     */
    private static AdverImage getCommonAdvertInfo(List<Campaign> campaigns, int width, int height, boolean isFilter) {
        if (null != campaigns) {
            // Only the first filtered image is used, so the filter's order decides which campaign
            // shows. Null input or an empty filter result gives null.
            List<AdverImage> adverImages = advertisementFilter.getFilterData(campaigns, width, height);
            if (null != adverImages && adverImages.size() > 0) {
                AdverImage advert = adverImages.get(0);
                if (null != advert) {
                    if (isFilter) {
                        CacheAdvertManage.getInstance().addViewNum(advert);
                        AdvertOpUtils.sendExposureEvent(advert);
                    }
                }
                return advert;
            }
        }
        return null;
    }

    /**
     * 获取缓存的广告
     */
    public static HeartRaidersListBean getCachePromotionInfo(Context sunloginApplication, boolean isFilter) {
        // Promotion card size is screen width minus 16dp on each side, by 120dp tall. For example,
        // on a 1080px-wide screen where dp2px(16) is 48 and dp2px(120) is 360, the filter gets 984
        // by 360.
        final int width = DisplayUtils.getScreenWidth(sunloginApplication) - 2 * DisplayUtils.dp2px(16, sunloginApplication);
        final int height = DisplayUtils.dp2px(120, sunloginApplication);
        String advertKey = AdvertKeyManage.getAdvertCacheKey(AdvertKeyManage.DISCOVERY_PROMOTION_ADVERT_TYPE, "");
        if (!TextUtils.isEmpty(advertKey)) {
            Object object = SPUtils.getObject(advertKey, sunloginApplication);
            List<AdverImage> adverImages = advertisementFilter.getFilterDataObj(object, width, height);
            if (isFilter) {
                cachePromotionViewNum(adverImages);
            }
            // Unlike the single-advert methods, the whole filtered list is converted, not just its
            // first item.
            return CampaignUtils.advertToHeart(adverImages);
        }
        return null;
    }

    /**
     * 处理广告数据
     */
    private static HeartRaidersListBean getCommonPromotionInfo(List<Campaign> campaigns, boolean isFilter) {
        SunloginApplication sunloginApplication = ContextHolder.getContext();
        // Same card size as getCachePromotionInfo, so cached and fresh promotion lists are
        // filtered alike.
        final int width = DisplayUtils.getScreenWidth(sunloginApplication) - 2 * DisplayUtils.dp2px(16, sunloginApplication);
        final int height = DisplayUtils.dp2px(120, sunloginApplication);
        if (null != campaigns) {
            List<AdverImage> adverImages = advertisementFilter.getFilterData(campaigns, width, height);
            if (isFilter) {
                cachePromotionViewNum(adverImages);
            }
            return CampaignUtils.advertToHeart(adverImages);
        }
        return null;
    }

    private static void cachePromotionViewNum(List<AdverImage> adverImages) {
        // The null check sits in the loop condition, so a null list runs zero times. Math.min caps
        // the count: two images count two, and five count three.
        for (int i = 0; null != adverImages && i < Math.min(adverImages.size(), PROMOTION_MAX_COUNT); i++) {
            AdverImage advert = adverImages.get(i);
            if (null != advert) {
                CacheAdvertManage.getInstance().addViewNum(advert);
                AdvertOpUtils.sendExposureEvent(advert);
            }
        }
    }

    public static Disposable getHeartRaiders(final Handler handler, final Context context) {
        // Parses the user-case response and stores it under the fixed key "heartRaider" before
        // delivering it. It then posts the result to the handler with what HEART_RAIDER_SUCCESS.
        // Errors are only logged, so the handler receives nothing on failure.
        return RequestServerUtils.getUserCase()
                .map(s -> new PromotionInfoJsonParse().parsePromotionInfo(s))
                .doOnNext(promotionInfo -> SPUtils.putObject("heartRaider", promotionInfo, context))
                .compose(Subscribe.switchSchedulers())
                .subscribe(promotionInfo -> {
                    if (null != handler) {
                        Message.obtain(handler, HEART_RAIDER_SUCCESS, promotionInfo).sendToTarget();
                    }
                }, throwable -> LogUtil.i("getHeartRaiders", "throw>>>"));
    }

    /**
     * 是否请求设备列表顶部通告广告
     */
    public static boolean isRequestDeviceTopNotify() {
        return isRequestDeviceTopNotify;
    }

    public static void setRequestDeviceTopNotify(boolean isRequest) {
        AdvertisementRequestUtils.isRequestDeviceTopNotify = isRequest;
    }

    /**
     * 是否请求设备列表中部广告
     */
    public static void setRequestDeviceAdvertise(boolean isRequest) {
        AdvertisementRequestUtils.isRequestDeviceAdvertise = isRequest;
    }

    public static boolean isRequestDeviceAdvertise() {
        return isRequestDeviceAdvertise;
    }

    public static void setRequestLoadAlertAdvertise(boolean request) {
        AdvertisementRequestUtils.isRequestLoadAlertAdvertise = request;
    }

    public static boolean isRequestLoadAlertAdvertise() {
        return isRequestLoadAlertAdvertise;
    }

    public static void setRequestLoadMineAlertAdvertise(boolean isRequestLoadMineAlertAdvertise) {
        AdvertisementRequestUtils.isRequestLoadMineAlertAdvertise = isRequestLoadMineAlertAdvertise;
    }

    public static boolean isIsRequestLoadMineAlertAdvertise() {
        return isRequestLoadMineAlertAdvertise;
    }

    /**
     * Resets three request flags, marks all devices for refresh, and removes the device advert
     * caches. Four of the removed keys are the ones getAdvertCacheKey returns for the device list
     * and device alert types, so both the free and paying variants are cleared whatever the
     * current level.
     */
    public static void clearAdvertiseData(Context context) {
        isRequestDeviceTopNotify = false;
        isRequestDeviceAdvertise = false;
        isRequestLoadAlertAdvertise = false;
        DeviceStoreManager.getInstance().setRefreshAllDevice(true);
        SPUtils.remove("new_free_device_big_card_adver", context);
        SPUtils.remove("new_free_device_normal_adver", context);
        SPUtils.remove("free_device_advert_dialog", context);
        SPUtils.remove("paying_device_big_card_adver", context);
        SPUtils.remove("paying_device_normal_adver", context);
        SPUtils.remove("paying_device_advert_dialog", context);
    }

    /**
     * 图片预加载（只处理 image/jpeg）
     */
    public static void prepareLoadAdvert(AdverImage advertImage) {
        // A null advert, empty URL or empty media type returns early. Only image/jpeg, compared
        // ignoring case, is handed to ImageLoadUtils.prepareLoad; other types are skipped.
        if (null == advertImage) return;

        String mediaUrl = advertImage.getMediaUrl();
        String mediaType = advertImage.getMediaType();
        if (TextUtils.isEmpty(mediaUrl) || TextUtils.isEmpty(mediaType))
            return;

        if ("image/jpeg".equalsIgnoreCase(mediaType)) {
            ImageLoadUtils.prepareLoad(mediaUrl, ContextHolder.getContext());
        }
    }
}
