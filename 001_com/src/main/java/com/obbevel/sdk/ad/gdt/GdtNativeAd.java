package com.obbevel.sdk.ad.gdt;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import util.AdExecutor;
import util.AdLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Wraps a loaded GDT self-render ad: its texts and images are handed to the mediation layer, and
 * registerView binds the ad to the container the app lays it out in.
 */
public class GdtNativeAd extends MediationCustomNativeAd {
    private static final String TAG = "GdtNativeAd";

    private Context context;
    private NativeUnifiedADData adData;
    private AdSlot adSlot;

    public GdtNativeAd(Context context, NativeUnifiedADData adData, AdSlot adSlot) {
        this.context = context;
        this.adData = adData;
        this.adSlot = adSlot;
        setTitle(adData.getTitle());
        setDescription(adData.getDesc());
        setIconUrl(adData.getIconUrl());
        setImageUrl(adData.getImgUrl());
        setImageList(adData.getImgUrl() != null ? Collections.singletonList(adData.getImgUrl()) : new ArrayList<String>());
        setAdImageMode(adData.getAdPatternType());
        // 4: the click downloads an app, 3: it opens a page.
        setInteractionType(adData.isAppAd() ? 4 : 3);
    }

    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        return adData != null ? MediationConstant.AdIsReadyStatus.AD_IS_READY : MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    }

    @Override
    public void registerView(final Activity activity, final ViewGroup container, final List<View> clickViews,
                             final List<View> creativeViews, final List<View> directDownloadViews, final MediationViewBinder viewBinder) {
        AdExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (adData == null || !(container instanceof FrameLayout)) {
                    return;
                }
                FrameLayout frameLayout = (FrameLayout) container;
                NativeAdContainer adContainer;
                if (frameLayout.getChildAt(0) instanceof NativeAdContainer) {
                    adContainer = (NativeAdContainer) frameLayout.getChildAt(0);
                } else {
                    // The app's views move into the container GDT needs to count exposure.
                    adContainer = new NativeAdContainer(context);
                    while (frameLayout.getChildCount() > 0) {
                        View child = frameLayout.getChildAt(0);
                        frameLayout.removeViewAt(0);
                        adContainer.addView(child, child.getLayoutParams());
                    }
                    frameLayout.addView(adContainer, -1, -1);
                }
                List<View> views = new ArrayList<>();
                if (clickViews != null) {
                    views.addAll(clickViews);
                }
                if (creativeViews != null) {
                    views.addAll(creativeViews);
                }
                adData.setNativeAdEventListener(new NativeADEventListener() {
                    @Override
                    public void onADExposed() {
                        callAdShow();
                    }

                    @Override
                    public void onADClicked() {
                        callAdClick();
                    }

                    @Override
                    public void onADError(AdError error) {
                        AdLogger.warn(TAG, "onADError " + (error != null ? error.getErrorMsg() : ""));
                    }

                    @Override
                    public void onADStatusChanged() {
                    }
                });
                adData.bindAdToView(context, adContainer, null, views);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adData != null) {
            adData.destroy();
            adData = null;
        }
    }
}
