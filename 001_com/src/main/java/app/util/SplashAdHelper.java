/*
 * Decides when to request and display hot-start splash ads, hot-start interstitials and
 * remote-session-end interstitials, and logs each stage to analytics. A request first asks
 * AdvertManager for operator advert data on the main scheduler, and only an external result hands
 * off to the ad SDK through AdManager or ProviderSwitch. Static fields hold the shared state: the
 * hot-start timestamp set by recordStartTime, the pending subscriptions that disposeHotStartAds
 * cancels, the blocking and showing flags, and the single splash guide view. Frequency limits come
 * from AdSdkEntity settings and from per-day show lists kept in MmkvPreferences.
 */
package app.util;

import app.ads2.ScreenUtils;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ads.AdManager;
import app.ads.AdvertManager;
import advert.AdConfig;
import app.ads2.ProviderSwitch;
import app.device2.FeatureGate;
import app.devicelist.HostDeviceLandFragment;
import app.devicelist.HostDiscoveryLandFragment;
import app.devicelist.HostLatelyLandFragment;
import app.devicelist.HostListFragment2;
import app.devicelist.HostMeLandFragment;
import app.fragment.BaseFragment;
import app.listener.SplashAdListener;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.bean.AdSdkEntity;
import com.brivatia.sunlogin.bean.AdverImage;
import com.brivatia.sunlogin.entity.SLCC;
import com.brivatia.sunlogin.ui.hostfunctionui.HostFunctionUIView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import app.ads3.InterstitialAdCallback;

/**
 * 开屏广告辅助类
 */
public class SplashAdHelper {

    /**
     * Seconds since the epoch at the last recordStartTime call; zero means it was never called,
     * and shouldShowInsertAd then refuses hot-start ads.
     */
    public static long hotStartTimeSec;
    /**
     * Pending hot-start requests are kept here so disposeHotStartAds can cancel them; either may
     * be null when the user is not on the free tier.
     */
    public static Disposable hotStartAdSubscription;
    public static Disposable hotStartInsertSubscription;
    public static boolean frontTaskFlag;
    /**
     * True while a remote-end interstitial is on screen, set from its show and close callbacks, so
     * that loadRemoteEndInsertAd does not request another.
     */
    public static boolean remoteEndAdShowing;
    public static boolean hotStartBlocked;
    /**
     * A five-minute hot-start gap, used when no AdSdkEntity is configured.
     */
    public static final long MIN_INTERVAL_SECONDS = 5 * 60;
    /**
     * The guide overlay currently added to a banner container, or null; showSplashGuide and
     * removeSplashGuide keep at most one.
     */
    public static View splashGuideView;

    public static void recordStartTime() {
        hotStartTimeSec = System.currentTimeMillis() / 1000;
    }

    public static void onFrontTask(Main activity, ViewGroup bannerContainer) {
        boolean hostPage = isOnHostPage(activity);
        AppLog.info(AppLog.tag, "setFrontTask >>>>> " + hostPage + ":" + frontTaskFlag);
        // Both hot-start requests start only when hot start is not blocked, the current page is a
        // host page, frontTaskFlag is false and the frequency rule allows it; the new
        // subscriptions replace the stored ones.
        if (!hotStartBlocked && hostPage && !frontTaskFlag && shouldShowInsertAd("HOT_STARTUP_INSERT_TYPE", activity)) {
            hotStartAdSubscription = loadHotStartAd(activity, bannerContainer);
            hotStartInsertSubscription = loadHotStartInsertAd(activity);
        }
    }

    public static void setHotStartBlocked(boolean blocked) {
        hotStartBlocked = blocked;
    }

    public static void showInsertAd(final Activity activity, String adId, final String type) {
        // Any type other than REMOTE_END_INSERT_TYPE, compared case-insensitively, is logged under
        // the hot-start event name and records no show date.
        final boolean isRemoteEnd = "REMOTE_END_INSERT_TYPE".equalsIgnoreCase(type);
        final String eventName = isRemoteEnd ? "远控结束插屏" : "热启插屏";
        AnalyticsHelper.recordEventWithParams(eventName, "广告请求", AdConfig.getAdPlatform());
        // The SDK app key is set for this ad id before the interstitial is requested.
        ProviderSwitch.setAppKey(activity, adId);
        ProviderSwitch.showInterstitialAd(activity, adId, new InterstitialAdCallback() {
            @Override
            public void onInterstitialAdError(String s, boolean isLoadSuccess, int code, String msg) {
                AnalyticsHelper.recordEventWithParams(eventName, "广告触发失败", AdConfig.getAdPlatform() + "-" + msg);
            }

            @Override
            public void onInterstitialAdShow(String s) {
                AnalyticsHelper.recordKeyValue(eventName, "广告展示");
                // Only remote-end ads mark themselves as showing and append today to their show
                // list; hot-start interstitial shows are not counted here.
                if (isRemoteEnd) {
                    setRemoteEndAdShowing(true);
                    recordShowDate("REMOTE_END_INSERT_SHOW_DATE", DateTimeUtils.getTodayDate(), activity);
                }
            }

            @Override
            public void onInterstitialAdLoadSuccess(String s) {
                AnalyticsHelper.recordEventWithParams(eventName, "广告填充", AdConfig.getAdPlatform());
            }

            @Override
            public void onInterstitialAdClosed(String s) {
                if (isRemoteEnd) {
                    setRemoteEndAdShowing(false);
                }
            }
        });
    }

    public static void setRemoteEndAdShowing(boolean showing) {
        remoteEndAdShowing = showing;
    }

    public static Disposable loadRemoteEndInsertAd(final Activity activity) {
        // The request is made only when no remote-end ad is showing, today's quota allows it, the
        // user is on the free tier and FeatureGate is off; otherwise the method returns null,
        // which callers must accept.
        boolean shouldShow = !remoteEndAdShowing 
                && shouldShowInsertAd("REMOTE_END_INSERT_TYPE", activity)
                && ServiceTheme.isFreeTier()
                && !FeatureGate.isEnabled();
        if (shouldShow) {
            AnalyticsHelper.recordKeyValue("远控结束插屏", "运营系统请求免费广告");
            return AdvertManager.loadRemoteEndInsertAdvert(activity, true)
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(image -> handleRemoteEndImage(activity, image),
                            throwable -> onRemoteEndError(throwable));
        }
        return null;
    }

    public static void disposeHotStartAds() {
        RxUtils.disposeAll(hotStartAdSubscription, hotStartInsertSubscription);
    }

    public static BaseFragment getCurrentFragment(Main activity) {
        // Returns null when the activity or its page manager is missing, so every caller must
        // handle a null fragment.
        if (activity != null && activity.getPageManager() != null) {
            return activity.getPageManager().getCurrentFragment();
        }
        return null;
    }

    public static void showHotStartSplash(final Main activity, final ViewGroup bannerContainer) {
        AppLog.info(AppLog.tag, "startShowHotStartAd >>>>> ");
        AdManager.showSplashWithParams(activity, bannerContainer, true, new SplashAdListener() {
            @Override
            public void onSplashAdLoad(String pid) {
                AnalyticsHelper.recordEventWithParams("热启开屏", "广告请求", pid);
            }

            @Override
            public void onSplashAdShow(String pid, boolean isShow) {
                AppLog.info(AppLog.tag, "startShowHotStartAd >>>>> onSplashLoadSuccess");
                AnalyticsHelper.recordEventWithParams("热启开屏", "广告填充", pid);
                hideKeyboard(activity);
                // The container becomes visible only once the SDK reports a show, and it is
                // brought to the front so it covers the current page.
                bannerContainer.setVisibility(View.VISIBLE);
                bannerContainer.bringToFront();
            }

            @Override
            public void onSplashAdSkip(String pid, boolean hasGuide) {
                // The skip callback is where the display is logged and today's hot-start show date
                // is recorded.
                AnalyticsHelper.recordEventWithParams("热启开屏", "广告展示", pid);
                recordShowDate("HOT_START_UP_INSERT_SHOW_DATE", DateTimeUtils.getTodayDate(), activity);
                // If the current page is no longer a host page, the banner is torn down; on a host
                // page the banner stays, and a guide overlay is added when hasGuide is set.
                if (!isOnHostPage(activity)) {
                    ProviderSwitch.closeBanner();
                    bannerContainer.removeAllViews();
                    bannerContainer.setVisibility(View.GONE);
                } else if (hasGuide) {
                    showSplashGuide(activity, bannerContainer, v -> {
                        // Navigation goes through the current fragment when one exists and through
                        // the activity otherwise; the banner and guide are then removed together.
                        BaseFragment currentFragment = getCurrentFragment(activity);
                        if (activity.getPageManager() != null && currentFragment != null) {
                            SLCC.jumpLocalUrl(SLCC.SPLASH_AD_GUIDE, currentFragment);
                        } else {
                            SLCC.skipCurrentPage(SLCC.SPLASH_AD_GUIDE, activity);
                        }
                        ProviderSwitch.closeBanner();
                        removeSplashGuide(bannerContainer);
                        bannerContainer.removeAllViews();
                        bannerContainer.setVisibility(View.GONE);
                    });
                }
            }

            @Override
            public void onSplashAdClick(String s) {
                // Click and close both remove the guide before clearing the container, so the
                // static reference does not point at a removed view.
                removeSplashGuide(bannerContainer);
                bannerContainer.removeAllViews();
                bannerContainer.setVisibility(View.GONE);
            }

            @Override
            public void onSplashAdError(int code, String msg, String adTag) {
                AnalyticsHelper.recordEventWithParams("热启开屏", "广告触发失败", adTag + "-" + msg);
                AppLog.info(AppLog.tag, "startShowHotStartAd >>>>> onSplashLoadFail" + code + ":" + msg);
            }

            @Override
            public void onSplashAdClose(String s) {
                removeSplashGuide(bannerContainer);
                bannerContainer.removeAllViews();
                bannerContainer.setVisibility(View.GONE);
            }
        });
    }

    public static void hideKeyboard(Main activity) {
        BaseFragment currentFragment = getCurrentFragment(activity);
        if (currentFragment != null) {
            currentFragment.hideSoftInput();
        }
    }

    public static Disposable loadHotStartAd(final Main activity, final ViewGroup bannerContainer) {
        AppLog.info(AppLog.tag, "loadAndShowHotStartAd >>>>> ");
        // Users not on the free tier make no request and get null instead of a Disposable.
        if (!ServiceTheme.isFreeTier()) {
            return null;
        }
        AnalyticsHelper.recordKeyValue("热启开屏", "运营系统请求免费广告");
        return AdvertManager.loadHotStartupInsertAdvert(activity, true)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(image -> handleHotStartImage(activity, bannerContainer, image),
                        throwable -> onHotStartAdError(throwable));
    }

    public static Disposable loadHotStartInsertAd(final Main activity) {
        AppLog.info(AppLog.tag, "loadAndShowHotStartInsertAd >>>>> ");
        if (!ServiceTheme.isFreeTier()) {
            return null;
        }
        AnalyticsHelper.recordKeyValue("热启插屏", "运营系统请求免费广告");
        return AdvertManager.loadHotStartupAdvert(activity, true)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(image -> handleHotStartInsertImage(activity, image),
                        throwable -> onHotStartInsertError(throwable));
    }

    public static void handleHotStartImage(Main activity, ViewGroup bannerContainer, AdverImage image) throws Exception {
        // Only an external advert hands off to the SDK splash; a null or internal result does
        // nothing here.
        if (image != null && image.isExternal()) {
            AnalyticsHelper.recordKeyValue("热启开屏", "运营系统返回外部广告");
            showHotStartSplash(activity, bannerContainer);
        }
    }

    public static void onHotStartAdError(Throwable throwable) throws Exception {
        AnalyticsHelper.recordEventWithParams("热启开屏", "运营系统请求广告失败", "-1-" + throwable.toString());
        AppLog.info(AppLog.tag, "requestStartUpInsertInfo err >>>>> " + throwable.getLocalizedMessage());
    }

    public static void handleHotStartInsertImage(Main activity, AdverImage image) throws Exception {
        if (image != null && image.isExternal()) {
            AnalyticsHelper.recordKeyValue("热启插屏", "运营系统返回外部广告");
            // This type string differs from REMOTE_END_INSERT_TYPE, so showInsertAd treats the ad
            // as a hot-start interstitial.
            showInsertAd(activity, AdConfig.getHotStartInsertAdId(), "HOT_STARTUP_TYPE");
        }
    }

    public static void onHotStartInsertError(Throwable throwable) throws Exception {
        AnalyticsHelper.recordEventWithParams("热启插屏", "运营系统请求广告失败", "-1-" + throwable.toString());
        AppLog.info(AppLog.tag, "requestStartUpInfo err >>>>> " + throwable.getLocalizedMessage());
    }

    public static void handleRemoteEndImage(Activity activity, AdverImage image) throws Exception {
        if (image != null && image.isExternal()) {
            AnalyticsHelper.recordKeyValue("远控结束插屏", "运营系统返回外部广告");
            showInsertAd(activity, AdConfig.getRemoteEndInsertAdId(), "REMOTE_END_INSERT_TYPE");
        }
    }

    public static void onRemoteEndError(Throwable throwable) throws Exception {
        AnalyticsHelper.recordEventWithParams("远控结束插屏", "运营系统请求广告失败", "-1-" + throwable.toString());
        AppLog.info(AppLog.tag, "getRemoteEndInsertInfo err >>>>> " + throwable.getLocalizedMessage());
    }

    public static boolean shouldShowInsertAd(String type, Activity activity) {
        String unitId = AdConfig.getAdKey(type);
        if ("HOT_STARTUP_INSERT_TYPE".equals(type)) {
            // The hot-start rule never allows an ad before recordStartTime; after that, enough
            // seconds must have passed and today's show count must be under the quota, where
            // quantity 0 means unlimited.
            if (hotStartTimeSec == 0) {
                return false;
            }
            List<String> showDates = readList("HOT_START_UP_INSERT_SHOW_DATE", activity);
            AdSdkEntity entity = AdConfig.getAdSdkEntity(activity);
            long diff = System.currentTimeMillis() / 1000 - hotStartTimeSec;
            // appendShowDate keeps one date per list, so the size counts today's shows when the
            // list contains today and counts as 0 otherwise; for example, [today, today] gives 2.
            int size = showDates.contains(DateTimeUtils.getTodayDate()) ? showDates.size() : 0;
            if (entity != null) {
                int quantity = entity.getQuantity(unitId);
                // With frequency 600 and quantity 3, 700 seconds after start with 2 shows today
                // gives true; 3 shows, or only 500 seconds elapsed, gives false.
                return diff > entity.getFrequency(unitId) && (quantity == 0 || quantity > size);
            }
            return diff > MIN_INTERVAL_SECONDS;
        } else if ("REMOTE_END_INSERT_TYPE".equals(type)) {
            List<String> showDates = readList("REMOTE_END_INSERT_SHOW_DATE", activity);
            int size = showDates.contains(DateTimeUtils.getTodayDate()) ? showDates.size() : 0;
            AdSdkEntity entity = AdConfig.getAdSdkEntity(activity);
            // The remote-end rule has no time gap, only the daily quota; without an entity it
            // always allows the ad.
            if (entity != null) {
                int quantity = entity.getQuantity(unitId);
                return quantity == 0 || quantity > size;
            }
            return true;
        }
        // Unknown types never show.
        return false;
    }

    // ========== 页面状态检查 ==========

    public static boolean isOnHostPage(Main activity) {
        BaseFragment currentFragment = getCurrentFragment(activity);
        // Host pages are exactly these six fragment classes; a null current fragment fails every
        // instanceof check.
        return currentFragment instanceof HostListFragment2
                || currentFragment instanceof HostFunctionUIView
                || currentFragment instanceof HostLatelyLandFragment
                || currentFragment instanceof HostDeviceLandFragment
                || currentFragment instanceof HostDiscoveryLandFragment
                || currentFragment instanceof HostMeLandFragment;
    }

    public static void showSplashGuide(Activity activity, ViewGroup bannerContainer, View.OnClickListener listener) {
        // No guide is shown when the stored SERVICE_ENTERPRISE flag is true.
        if (MmkvPreferences.getBoolean("SERVICE_ENTERPRISE", false, activity)) {
            return;
        }
        if (bannerContainer != null) {
            // Any existing guide is removed first, so repeated calls never stack overlays.
            removeSplashGuide(bannerContainer);
            splashGuideView = LayoutInflater.from(activity).inflate(R.layout.splash_ad_guide, bannerContainer, false);
            splashGuideView.setOnClickListener(listener);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            // The top margin is one thirteenth of the screen height; for example, 2600 px gives
            // 200 px.
            params.topMargin = ScreenUtils.getScreenHeight(activity) / 13;
            bannerContainer.addView(splashGuideView, params);
        }
    }

    public static void removeSplashGuide(ViewGroup bannerContainer) {
        if (bannerContainer != null && splashGuideView != null) {
            bannerContainer.removeView(splashGuideView);
            splashGuideView = null;
        }
    }

    // ========== 工具方法 ==========

    public static void recordShowDate(String key, String date, Context context) {
        appendShowDate(key, date, context);
    }

    public static void appendShowDate(String key, String date, Context context) {
        // An empty key or date is ignored.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(date)) {
            List<String> dates = readList(key, context);
            // The list holds only the latest date: a new date clears it, so [d1, d1] followed by
            // d2 becomes [d2], while d1 again gives [d1, d1, d1].
            if (!dates.contains(date)) {
                dates.clear();
            }
            dates.add(date);
            MmkvPreferences.putObject(key, dates, context);
        }
    }

    public static List<String> readList(String key, Context context) {
        Object stored = MmkvPreferences.getObject(key, context);
        // Missing data yields a fresh empty list; the stored object is cast unchecked to
        // List<String>, and appendShowDate mutates the result before writing it back.
        return stored == null ? new ArrayList<>() : (List<String>) stored;
    }
}
