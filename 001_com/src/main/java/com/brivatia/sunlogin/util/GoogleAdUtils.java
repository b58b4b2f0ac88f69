package com.brivatia.sunlogin.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;

import com.brivatia.sunlogin.R;

/**
 * App-side facade over the Google ad module (com.brivatia.googlead.GoogleAdUtils).
 * The module loads the ads and reports a click on the foldout (interstitial) ad by
 * broadcasting {@link com.brivatia.googlead.GoogleAdUtils#ShowCurrentAD} with the
 * {@link com.brivatia.googlead.GoogleAdUtils#FoldoutADClick} extra; this class turns that
 * broadcast back into a listener call. The ad unit ids come from the app's string resources.
 */
public class GoogleAdUtils {

    public interface OnFoldoutAdListener {
        void onAdClick();
    }

    private static OnFoldoutAdListener sFoldoutListener;
    private static BroadcastReceiver sReceiver;
    private static Context sReceiverContext;

    /** Loads the interstitial ad and shows it as soon as it has loaded. */
    public static void showFoldoutAD(Context context) {
        if (context == null) return;
        registerClickReceiver(context);
        com.brivatia.googlead.GoogleAdUtils.showFoldoutAD(context,
                context.getString(R.string.splash_ad_unit_id));
    }

    /** Loads a medium-rectangle ad into the container. */
    public static void showBigAD(ViewGroup container, Context context) {
        if (context == null) return;
        com.brivatia.googlead.GoogleAdUtils.showBigAD(container, context,
                context.getString(R.string.native_ad_unit_id));
    }

    /** Loads a banner ad into the container. */
    public static void showBannerAD(ViewGroup container, Context context) {
        if (context == null) return;
        com.brivatia.googlead.GoogleAdUtils.showAD(container, context,
                context.getString(R.string.native_ad_unit_id));
    }

    /** The listener called when the user clicks the foldout ad; replaces the previous one. */
    public static void setOnFoldoutListener(OnFoldoutAdListener listener) {
        sFoldoutListener = listener;
    }

    /** Shows the foldout ad and reports its click to the layout listener (see {@link GoogleAd}). */
    public static void showADFoldout(Context context) {
        GoogleAd.showADFoldout(context);
    }

    public static void setOnLayoutListener(GoogleAd.OnLayoutListener listener) {
        GoogleAd.setOnLayoutListener(listener);
    }

    /** Drops the click listeners and stops listening for the ad module's broadcasts. */
    public static void removeOnShowListener() {
        sFoldoutListener = null;
        GoogleAd.setOnLayoutListener(null);
        if (sReceiver != null && sReceiverContext != null) {
            try {
                sReceiverContext.unregisterReceiver(sReceiver);
            } catch (IllegalArgumentException ignored) {
                // already unregistered
            }
        }
        sReceiver = null;
        sReceiverContext = null;
    }

    private static void registerClickReceiver(Context context) {
        if (sReceiver != null) return;
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (intent != null && intent.getBooleanExtra(com.brivatia.googlead.GoogleAdUtils.FoldoutADClick, false)
                        && sFoldoutListener != null) {
                    sFoldoutListener.onAdClick();
                }
            }
        };
        sReceiverContext = app;
        app.registerReceiver(sReceiver, new IntentFilter(com.brivatia.googlead.GoogleAdUtils.ShowCurrentAD));
    }
}
