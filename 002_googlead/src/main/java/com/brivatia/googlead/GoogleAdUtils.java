/*
 * Loads Google Mobile Ads banners and interstitials and reports their progress through broadcasts.
 * Every show method lazily builds one shared AdRequest and reuses it for all later loads. Each
 * banner call creates a new AdView, adds it to the given container, starts loading it, and makes
 * it visible from its load callback. The static field keeps only the newest view, and that is the
 * one hideAD acts on. Load completion of the sized banners and interstitial clicks are broadcast
 * with the ShowCurrentAD action, so receivers registered for that action learn of them.
 */
package com.brivatia.googlead;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class GoogleAdUtils {

    /**
     * Built on the first show call and then shared by every later banner and interstitial load.
     */
    private static AdRequest adRequest;
    /**
     * Replaced by each banner call; earlier views stay in their containers, but hideAD can no
     * longer reach them.
     */
    private static AdView mAdView;
    private static InterstitialAd interstitial;
    /**
     * Action used by every broadcast sent here; receivers tell events apart by which boolean extra
     * is set.
     */
    public static final String ShowCurrentAD = "com.brivatia.sunlogin.showCurrentAd";
    //广告点击广播中使用的extra键
    public static final String FoldoutADClick = "foldoutAdClick";
    public static final String FoldoutADFinish = "foldoutAdFinish";
    public static final String FinishWhat = "FinishWhat";
    /**
     * Public codes that match the cases in showCurrentAD, which takes them as decimal strings.
     */
    public static final int WIDE_SKYSCRAPER = 1;
    public static final int SMART_BANNER = 2;
    public static final int BANNER = 3;
    public static final int FULL_BANNER = 4;
    public static final int LARGE_BANNER = 5;
    public static final int LEADERBOARD = 6;
    public static final int MEDIUM_RECTANGLE = 7;


    /**
     * 隐藏广告（只隐藏，不移除）
     */
    public static void hideAD(Context context) {
        // INVISIBLE keeps the view's layout space, so the container does not reflow; only the most
        // recently created banner is affected.
        if (mAdView != null && mAdView.getVisibility() == View.VISIBLE) {
            mAdView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 此方法会创建广告页面
     * 展示AD  controller 控制器，用作装载添加广告
     * context 上下文
     * adId   广告ID （对应发布广告客户端的广告ID）
     */
    public static void showAD(ViewGroup controller, Context context, String adId) {
        if (adRequest == null) {
            adRequest = new AdRequest.Builder().build();
        }
        if (controller != null) {
            mAdView = new AdView(context);

            // Captured locally so the listener shows the view it was attached to, even if a later
            // call replaces mAdView.
            final AdView adView = mAdView;
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(adId);
            controller.addView(mAdView);

            if (mAdView != null) {
                mAdView.loadAd(adRequest);
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // Unlike the sized variants, this path sends no finish broadcast after
                        // loading.
                        adView.setVisibility(View.VISIBLE);
                    }
                });

            }
        }
    }

    /**
     * 广告初始化
     *
     * @param context   上下文
     * @param ad_id     必传，广告单元id
     * @param adType    必传，广告类型
     * @param controller 可不传，为空不装载广告
     */
    public static void showCurrentAD(ViewGroup controller, Context context, String ad_id, String adType) {
        AdSize adSize = null;
        // Parsing happens before the controller check, so null or non-numeric input throws
        // NumberFormatException even when controller is null. For example, "7" selects
        // MEDIUM_RECTANGLE, while an unlisted number such as "9" falls through to SMART_BANNER.
        int type = Integer.parseInt(adType);
        switch (type) {
            case 1:
                adSize = AdSize.WIDE_SKYSCRAPER;
                break;
            case 2:
                adSize = AdSize.SMART_BANNER;
                break;
            case 3:
                adSize = AdSize.BANNER;
                break;
            case 4:
                adSize = AdSize.FULL_BANNER;
                break;
            case 5:
                adSize = AdSize.LARGE_BANNER;
                break;
            case 6:
                adSize = AdSize.LEADERBOARD;
                break;
            case 7:
                adSize = AdSize.MEDIUM_RECTANGLE;
                break;
            default:
                adSize = AdSize.SMART_BANNER;
        }

        if (adRequest == null) {
            adRequest = new AdRequest.Builder().build();
        }
        if (controller != null) {
            mAdView = new AdView(context);

            final AdView adView = mAdView;
            mAdView.setAdSize(adSize);
            mAdView.setAdUnitId(ad_id);
            controller.addView(mAdView);

            if (mAdView != null) {
                mAdView.loadAd(adRequest);
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adView.setVisibility(View.VISIBLE);
                        // Broadcasts FinishWhat=true each time this particular view reports a
                        // load.
                        sendResultFinsih(context);
                    }
                });
            }
        }
    }

    /**
     * 发送点击事件
     */
    private static void sendResultFoldoutClick(Context context) {
        Intent intent = new Intent();
        intent.setAction(ShowCurrentAD);
        // Only the FoldoutADClick extra is set, so a receiver checking FinishWhat sees it absent
        // here.
        intent.putExtra(FoldoutADClick, true);
        context.sendBroadcast(intent);
    }


    /**
     * 发送广告加载完成事件
     */
    private static void sendResultFinsih(Context context) {
        Intent intent = new Intent();
        intent.setAction(ShowCurrentAD);
        // Shared by showCurrentAD and showBigAD; the context captured by their listeners is the
        // one passed to them.
        intent.putExtra(FinishWhat, true);
        context.sendBroadcast(intent);
    }


    /**
     * 展示中型广告
     *
     * @param controller 容器，为空不装载广告
     * @param context    上下文
     * @param asUnitId   广告单元id
     */
    public static void showBigAD(ViewGroup controller, Context context, String asUnitId) {

        if (adRequest == null) {
            adRequest = new AdRequest.Builder().build();
        }
        if (controller != null) {
            mAdView = new AdView(context);
            final AdView adView = mAdView;
            // Fixed size, the same one that code 7 selects in showCurrentAD.
            mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            mAdView.setAdUnitId(asUnitId);
            controller.addView(mAdView);

            if (mAdView != null) {
                // Start loading the ad in the background.
                mAdView.loadAd(adRequest);
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adView.setVisibility(View.VISIBLE);
                        sendResultFinsih(context);

                    }
                });
            }
        }
    }

    /**
     * 展示插页广告，加载完成后立即显示
     *
     * @param context 上下文
     * @param asid    广告单元id
     */
    public static void showFoldoutAD(Context context, String asid) {
        if (adRequest == null) {
            adRequest = new AdRequest.Builder().build();
        }
        // Each call replaces the stored interstitial; the listener keeps its own reference to the
        // instance it belongs to.
        interstitial = new InterstitialAd(context);
        final InterstitialAd ad = interstitial;
        interstitial.setAdUnitId(asid);
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Shown as soon as loading completes, with no further trigger needed from the
                // caller.
                ad.show();
            }

            //用户点击广告离开应用时，广播通知前台
            @Override
            public void onAdLeftApplication() {
                sendResultFoldoutClick(context);
                super.onAdLeftApplication();
            }
        });
    }

}
