/*
 * Load listener for the recognition waiting page feed ad. A fill records an analytics event and
 * renders an express ad into the held container. An error is logged and recorded as a failure, and
 * an empty fill is ignored.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import app.ads2.ProviderSwitch;

import app.ads3.AdLoadListener;

import app.util.AnalyticsHelper;
import app.util.AppLog;

/**
 * 识别码等待页加载监听器
 */
public class RecognitionLoader implements AdLoadListener {
    public final String adTag;
    public final ViewGroup adContainer;
    public final Activity activity;
    public final String adUnitId;

    public RecognitionLoader(String adTag, ViewGroup adContainer, Activity activity, String adUnitId) {
        this.adTag = adTag;
        this.adContainer = adContainer;
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    @Override
    public void onLoadSuccess() {
        //埋点：广告填充
        AnalyticsHelper.recordEventWithParams("识别码等待页信息流", "广告填充", adTag);
        ProviderSwitch.showExpressAd(adContainer, activity, adUnitId, true, true);
    }

    @Override
    public void onLoadError(Exception e, String err) {
        // The failure value holds the exception text only when e is non-null. err is logged only
        // in that case.
        String error = "";
        if (e != null) {
            error = e.toString();
            Log.d(AppLog.tag, "onError:" + error + ":" + err);
        }
        //埋点：广告触发失败
        AnalyticsHelper.recordEventWithParams("识别码等待页信息流", "广告触发失败", adTag + "-" + error);
    }

    @Override
    public void onLoadEmpty() {
    }
}
