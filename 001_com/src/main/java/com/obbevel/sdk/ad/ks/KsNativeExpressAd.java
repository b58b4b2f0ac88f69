/*
 * Wraps a Ks feed ad as a framework express native ad, whose view the Ks SDK builds. render runs
 * on AdExecutor: it sets the ad's own eCPM as its bid, forwards click, show and dislike callbacks,
 * stores the feed view built with the constructor's context and reports render success.
 * getExpressView returns null until that task has run.
 */
package com.obbevel.sdk.ad.ks;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;
import com.kwad.sdk.api.KsFeedAd;

import util.AdExecutor;
import util.AdLogger;

public class KsNativeExpressAd extends MediationCustomNativeAd {
    private static final String TAG = "KsNativeExpressAd";

    private KsFeedAd feedAd;
    private View expressView;
    private Context context;

    public KsNativeExpressAd(Context context, KsFeedAd feedAd) {
        this.feedAd = feedAd;
        this.context = context;
    }

    @Override
    public View getExpressView() {
        return expressView;
    }

    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        if (feedAd != null) {
            return MediationConstant.AdIsReadyStatus.AD_IS_READY;
        } else {
            return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        AdLogger.debug(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        AdLogger.debug(TAG, "onResume");
    }

    @Override
    public void render() {
        AdExecutor.post(new Runnable() {
            @Override
            public void run() {
                // feedAd is dereferenced without a check, so render needs a non-null ad even
                // though isReadyCondition allows for null.
                feedAd.setBidEcpm(feedAd.getECPM());
                feedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                    @Override
                    public void onDownloadTipsDialogShow() {

                    }

                    @Override
                    public void onDownloadTipsDialogDismiss() {

                    }

                    @Override
                    public void onAdClicked() {
                        callAdClick();
                    }

                    @Override
                    public void onAdShow() {
                        callAdShow();
                    }

                    @Override
                    public void onDislikeClicked() {
                        callDislikeShow();
                    }
                });
                expressView = feedAd.getFeedView(context);
                // Success is reported only after expressView is set, with width -1 and height -2
                // passed as given.
                callRenderSuccess(-1, -2);
            }
        });
    }

    /**
     * Dislike support is reported as absent, although Ks dislike clicks are still forwarded
     * through callDislikeShow.
     */
    @Override
    public boolean hasDislike() {
        return false;
    }
}
