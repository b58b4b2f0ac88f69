/*
 * Load listener for the discover page feed ad, with every field fixed at construction. On fill it
 * records an analytics event and asks ProviderSwitch to render the native ad into the held
 * container. On error or an empty fill it reports false to the optional callback, and on error it
 * also records a failure event.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import app.ads2.ProviderSwitch;

import app.ads3.AdLoadListener;

import app.listener.AdResultCallback;

import app.util.AnalyticsHelper;
import app.util.AppLog;

/**
 * 发现页加载监听器
 */
public class DiscoverLoader implements AdLoadListener {
    public final AdResultCallback callback;
    public final String adTag;
    public final ViewGroup adContainer;
    public final Activity activity;
    public final String adUnitId;

    public DiscoverLoader(AdResultCallback callback, String adTag, ViewGroup adContainer, Activity activity, String adUnitId) {
        this.callback = callback;
        this.adTag = adTag;
        this.adContainer = adContainer;
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    @Override
    public void onLoadSuccess() {
        //埋点：广告填充
        AnalyticsHelper.recordEventWithParams("发现页信息流", "广告填充", adTag);
        // Renders with the unit id from the request, passing true for both flags.
        ProviderSwitch.showNativeAd(adContainer, activity, adUnitId, true, true);
    }

    @Override
    public void onLoadError(Exception e, String err) {
        if (callback != null) {
            callback.onResult(false);
        }
        // The failure value holds the exception text only when e is non-null. err is written only
        // to the debug log, and only in that case.
        String error = "";
        if (e != null) {
            error = e.toString();
            Log.d(AppLog.tag, "onError:" + error + ":" + err);
        }
        AnalyticsHelper.recordEventWithParams("发现页信息流", "广告触发失败", adTag + "-" + error);
    }

    @Override
    public void onLoadEmpty() {
        if (callback != null) {
            callback.onResult(false);
        }
    }
}
