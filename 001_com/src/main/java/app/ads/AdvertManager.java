package app.ads;

import android.content.Context;
import android.os.Handler;

import com.brivatia.sunlogin.adver.AdvertisementRequestUtils;
import com.brivatia.sunlogin.adver.common.AdvertisementFilter;
import com.brivatia.sunlogin.adver.common.AdvertisementParse;
import com.brivatia.sunlogin.adver.common.CacheAdvertManage;
import com.brivatia.sunlogin.adver.common.AdvertOpUtils;
import com.brivatia.sunlogin.bean.AdverImage;
import com.brivatia.sunlogin.bean.HeartRaidersListBean;

import java.util.List;
import java.util.NoSuchElementException;

import app.ads2.ScreenUtils;
import app.util.AppContext;
import app.util.MmkvPreferences;
import app.util.SunloginApi;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

/**
 * The pages' advertisements: the operator's campaigns for each slot (boot, device list, dialogs,
 * notices, information flows, remote end, hot start), their cache, and when each may show again.
 * The slots the rest of the app shares are AdvertisementRequestUtils'; the others are asked for by
 * their slot name.
 */
public class AdvertManager {
    /** A closed or shown flow advertisement comes back after this long. */
    private static final long AD_INTERVAL_MS = 30L * 60L * 1000L;

    private static final String SLOT_REMOTE_END = "remote_end";
    private static final String SLOT_REMOTE_END_INSERT = "remote_end_insert";
    private static final String SLOT_HOT_STARTUP = "hot_startup";
    private static final String SLOT_HOT_STARTUP_INSERT = "hot_startup_insert";
    private static final String SLOT_DISCOVERY_FLOW = "discovery_flow";
    private static final String SLOT_REMOTE_FLOW = "remote_flow";
    private static final String SLOT_WAITING_FLOW = "waiting_flow";

    private static final AdvertisementFilter filter = new AdvertisementFilter();

    /** When the discovery flow advertisement was last asked for (0: never). */
    private static long resumeTime;
    /** When the remote-assist flow advertisement was last asked for or closed (0: never). */
    private static long hotStartTime;
    private static boolean deviceListAdvertClosed;

    // ---------------------------------------------------------------- shared slots

    public static Disposable fetchBootAdvert(String account) {
        return AdvertisementRequestUtils.requestBootAdvertInfo(account);
    }

    /**
     * The discovery promotions; the result goes to handler when one is given.
     */
    public static Disposable fetchPromotionAdvert(Handler handler) {
        return AdvertisementRequestUtils.getPromotionAdvertInfo(handler);
    }

    /**
     * The articles of the discovery page; the result is cached and goes to handler when one is given.
     */
    public static Disposable fetchHeartRaiders(Handler handler) {
        return AdvertisementRequestUtils.getHeartRaiders(handler, AppContext.getContext());
    }

    public static AdverImage getCachedAdvert(String type, String account, int width, int height, boolean count) {
        return AdvertisementRequestUtils.getCacheAdvertInfo(type, account, width, height, count);
    }

    public static HeartRaidersListBean getPromotionHeartRaiders(Context context, boolean count) {
        return AdvertisementRequestUtils.getCachePromotionInfo(context, count);
    }

    /**
     * The cached articles of the discovery page; null before the first fetch.
     */
    public static HeartRaidersListBean getDiscoveryHeartRaiders(Context context, boolean count) {
        Object cached = MmkvPreferences.getObject("heartRaider", context);
        return cached instanceof HeartRaidersListBean ? (HeartRaidersListBean) cached : null;
    }

    public static Flowable<AdverImage> loadDeviceListAdvert(int width, int height) {
        return AdvertisementRequestUtils.requestDeviceListAdvertInfo(width, height);
    }

    public static Flowable<AdverImage> loadServiceAlertAdvert(int width, int height) {
        return AdvertisementRequestUtils.requestMemberDialogAdvertInfo(width, height);
    }

    public static Flowable<AdverImage> loadRecentAlertAdvert(int width, int height) {
        return AdvertisementRequestUtils.requestDeviceDialogAdvertInfo(width, height);
    }

    public static Flowable<AdverImage> loadRecentNoticeAdvert(int width, int height) {
        return AdvertisementRequestUtils.requestRecentTopAdvertInfo(width, height);
    }

    // ---------------------------------------------------------------- the pages' own slots

    /**
     * The first campaign of slot that fits width by height; an error when there is none. With count
     * set, the showing is counted and reported.
     */
    private static Flowable<AdverImage> load(String slot, int width, int height, boolean count) {
        return SunloginApi.fetchAdvert(slot)
                .map(json -> {
                    List<AdverImage> images = filter.getFilterData(AdvertisementParse.parseCampaignsArray(json, slot), width, height);
                    if (images == null || images.isEmpty() || images.get(0) == null) {
                        throw new NoSuchElementException("no advertisement for " + slot);
                    }
                    AdverImage image = images.get(0);
                    if (count) {
                        CacheAdvertManage.getInstance().addViewNum(image);
                        AdvertOpUtils.sendExposureEvent(image);
                    }
                    return image;
                });
    }

    private static Flowable<AdverImage> loadFullScreen(String slot, Context context, boolean count) {
        return load(slot, ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context), count);
    }

    public static Flowable<AdverImage> loadDiscoveryFlowAdvert(int width, int height) {
        return load(SLOT_DISCOVERY_FLOW, width, height, true);
    }

    public static Flowable<AdverImage> loadRemoteFlowAdvert(int width, int height) {
        return load(SLOT_REMOTE_FLOW, width, height, true);
    }

    public static Flowable<AdverImage> loadWaitingFlowAdvert(int width, int height) {
        return load(SLOT_WAITING_FLOW, width, height, true);
    }

    public static Flowable<AdverImage> loadRemoteEndAdvert(Context context, boolean count) {
        return loadFullScreen(SLOT_REMOTE_END, context, count);
    }

    public static Flowable<AdverImage> loadRemoteEndInsertAdvert(Context context, boolean count) {
        return loadFullScreen(SLOT_REMOTE_END_INSERT, context, count);
    }

    public static Flowable<AdverImage> loadHotStartupAdvert(Context context, boolean count) {
        return loadFullScreen(SLOT_HOT_STARTUP, context, count);
    }

    public static Flowable<AdverImage> loadHotStartupInsertAdvert(Context context, boolean count) {
        return loadFullScreen(SLOT_HOT_STARTUP_INSERT, context, count);
    }

    /**
     * Asks for the remote-end campaign ahead, so its image is ready when a session ends.
     */
    public static Disposable fetchAdSdkData(Context context) {
        return loadRemoteEndAdvert(context, false)
                .doOnNext(AdvertisementRequestUtils::prepareLoadAdvert)
                .subscribe(image -> { }, throwable -> { });
    }

    // ---------------------------------------------------------------- when each may show

    public static boolean isResumeTimeSet() {
        return resumeTime != 0;
    }

    public static void recordResumeTime() {
        resumeTime = System.currentTimeMillis();
    }

    /**
     * The discovery flow advertisement comes back once its interval has passed.
     */
    public static boolean canShowResumeAd() {
        return isResumeTimeSet() && System.currentTimeMillis() - resumeTime >= AD_INTERVAL_MS;
    }

    /**
     * Closing the showing advertisement starts its interval again.
     */
    public static void markResumeAdShown() {
        recordResumeTime();
    }

    public static boolean canShowHotStartAd() {
        return hotStartTime == 0 || System.currentTimeMillis() - hotStartTime >= AD_INTERVAL_MS;
    }

    public static void recordHotStartTime() {
        hotStartTime = System.currentTimeMillis();
    }

    public static void markHotStartShown() {
        recordHotStartTime();
    }

    public static boolean isHostDialogShown() {
        return AdvertisementRequestUtils.isRequestLoadAlertAdvertise();
    }

    public static void setHostDialogShown(boolean shown) {
        AdvertisementRequestUtils.setRequestLoadAlertAdvertise(shown);
    }

    public static boolean isServiceNoticeLoaded() {
        return AdvertisementRequestUtils.isRequestDeviceTopNotify();
    }

    public static void setServiceNoticeLoaded(boolean loaded) {
        AdvertisementRequestUtils.setRequestDeviceTopNotify(loaded);
    }

    public static boolean isDeviceListAdvertLoaded() {
        return AdvertisementRequestUtils.isRequestDeviceAdvertise();
    }

    public static void setDeviceListAdvertLoaded(boolean loaded) {
        AdvertisementRequestUtils.setRequestDeviceAdvertise(loaded);
    }

    /**
     * The user closed the device list advertisement; it stays away until the account changes.
     */
    public static void setDeviceListAdvertClosed(boolean closed) {
        deviceListAdvertClosed = closed;
    }

    public static boolean isDeviceListAdvertDisabled() {
        return deviceListAdvertClosed;
    }

    /**
     * Forgets the advertisements of the signed-out account.
     */
    public static void resetAdState(Context context) {
        AdvertisementRequestUtils.clearAdvertiseData(context);
        resumeTime = 0;
        hotStartTime = 0;
        deviceListAdvertClosed = false;
    }
}
