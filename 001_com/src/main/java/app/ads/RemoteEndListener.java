/*
 * Turns AdManager's callback events for the remote-end feed ad into analytics records under one
 * page label. Load becomes request, skip becomes fill and show becomes show. Both failed and close
 * are recorded as failures. Completion records nothing.
 */
package app.ads;

import android.util.Log;

import app.listener.AdCallback;

import app.util.AnalyticsHelper;
import app.util.AppLog;

/**
 * 远控结束页广告回调实现类
 */
public class RemoteEndListener implements AdCallback {
    @Override
    public void onAdLoad(String adTag) {
        // 埋点：广告开始请求
        AnalyticsHelper.recordEventWithParams("远控结束信息流", "广告请求", adTag);
    }

    @Override
    public void onAdFailed(int errorCode, String errorMsg, String adTag) {
        Log.d(AppLog.tag, "onError:" + errorMsg);
        // 埋点：广告触发失败
        AnalyticsHelper.recordEventWithParams("远控结束信息流", "广告触发失败", adTag + "-" + errorMsg);
    }

    /**
     * AdManager's interstitial listener reports errors through onAdClose with code 0, so this is
     * recorded as a failure.
     */
    @Override
    public void onAdClose(int errorCode, String errorMsg, String adTag) {
        Log.d(AppLog.tag, "onError:" + errorMsg);
        // 埋点：广告触发失败
        AnalyticsHelper.recordEventWithParams("远控结束信息流", "广告触发失败", adTag + "-" + errorMsg);
    }

    /**
     * AdManager calls onAdSkip when the load succeeds, so it is recorded as a fill.
     */
    @Override
    public void onAdSkip(String adTag) {
        // 埋点：广告填充
        AnalyticsHelper.recordEventWithParams("远控结束信息流", "广告填充", adTag);
    }

    @Override
    public void onAdComplete(String adTag) {
    }

    @Override
    public void onAdShow(String adTag) {
        AnalyticsHelper.recordEventWithParams("远控结束信息流", "广告展示", adTag);
    }
}
