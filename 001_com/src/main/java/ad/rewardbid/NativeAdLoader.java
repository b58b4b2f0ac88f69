/*
 * Wraps one WindMill native ad request. loadAd builds a WMNativeAd on first use and reuses it for
 * later loads, showAd puts the first loaded item into a host ViewGroup, and destroyAd releases
 * everything so the next load starts fresh. Load results go to the AdLoadListener passed to
 * loadAd, while display events such as exposure, errors and dislike selection go to the
 * AdShowListener field. bindAd attaches interaction, media, download and dislike callbacks to an
 * item before it is rendered or connected to a view. Express items render their own view; other
 * items are placed in a WMNativeAdContainer with one of two render classes.
 */
package ad.rewardbid;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.natives.WMNativeAd;
import com.windmill.sdk.natives.WMNativeAdContainer;
import com.windmill.sdk.natives.WMNativeAdData;
import com.windmill.sdk.natives.WMNativeAdRequest;

import java.util.List;
import java.util.Map;

import app.ads3.AdLoadListener;
import app.ads3.AdShowListener;

import app.ad.WindmillNormalRender;
import app.ad.WindmillSmallRender;

public class NativeAdLoader {

    public final String TAG = NativeAdLoader.class.getSimpleName();
    /**
     * Null before the first loadAd and again after destroyAd. showAd returns early while it is
     * null.
     */
    public WMNativeAd nativeAd;
    /**
     * Show-time listener set through setListener. Callbacks read it when events arrive, so it can
     * be replaced after an item is bound.
     */
    public AdShowListener listener;

    public NativeAdLoader() {
    }

    /**
     * Destroys each loaded item before the ad itself, skipping null entries. It then drops the
     * reference so loadAd builds a new request next time.
     */
    public void destroyAd() {
        if (null != nativeAd) {
            List<WMNativeAdData> nativeADDataList = nativeAd.getNativeADDataList();

            if (null != nativeADDataList && nativeADDataList.size() > 0) {
                for (WMNativeAdData nativeADData :
                        nativeADDataList) {
                    if (null != nativeADData) {
                        nativeADData.destroy();
                    }
                }
            }
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    /**
     * The listener parameter shadows the field, so load outcomes go to this AdLoadListener and not
     * to the AdShowListener field. The request is only built while nativeAd is null, so a later
     * call's adAppId, adCount and expandData are ignored until destroyAd runs. The request's
     * second argument is an empty string.
     */
    public void loadAd(Context context, String adAppId, int adCount, Map<String, Object> expandData, AdLoadListener listener){
        if (nativeAd == null) {
            WMNativeAdRequest request = new WMNativeAdRequest(adAppId, "", adCount, expandData);
            nativeAd = new WMNativeAd(context, request);
        }

        nativeAd.loadAd(new WMNativeAd.NativeAdLoadListener() {
            @Override
            public void onError(WindMillError windMillError, String placementId) {
                Log.d(TAG, "onError:" + windMillError.toString() + ":" + placementId);
                if (listener != null) {
                    listener.onLoadError(new Exception(windMillError.toString()), placementId);
                }
            }

            @Override
            public void onFeedAdLoad(String placementId) {
                // Success is reported without the item count. A load that yields an empty or null
                // list still calls onLoadSuccess, and showAd then shows nothing.
                List<WMNativeAdData> nativeADDataList = nativeAd.getNativeADDataList();
                int length = nativeADDataList == null ? 0 : nativeADDataList.size();
                Log.d(TAG, "onFeedAdLoad " + length);
                if (listener != null) {
                    listener.onLoadSuccess();
                }
            }
        });
    }

    public void setListener(AdShowListener listener){
        this.listener = listener;
    }

    /**
     * Uses only the first item even when several were requested. It returns quietly when there is
     * no ad, no list, an empty list or a null first item. The adAppId argument is only handed to
     * bindAd.
     */
    public void showAd(final ViewGroup container, Activity activity, String adAppId, boolean showDislike, boolean smallOrVideoRender) {
        if(null == nativeAd){
            return;
        }
        final List<WMNativeAdData> nativeADDataList = nativeAd.getNativeADDataList();
        if (null == nativeADDataList) {
            return;
        }
        if (nativeADDataList.size() > 0) {
            WMNativeAdData adData = nativeADDataList.get(0);
            if (null == adData) {
                return;
            }
            // 渲染之前 进行交互设置
            bindAd(container, activity, adData, adAppId, showDislike);
            // Express items supply their own view after render. With a null container the item is
            // rendered but never attached.
            if (adData.isExpressAd()) {
                adData.render();
                View adView = adData.getExpressAdView();
                if (null != container) {
                    container.removeAllViews();
                    container.addView(adView);
                }
            } else {
                WMNativeAdContainer wmNativeAdContainer = new WMNativeAdContainer(activity);
                // smallOrVideoRender true picks WindmillSmallRender and false picks
                // WindmillNormalRender; both receive showDislike.
                adData.connectAdToView(activity, wmNativeAdContainer, smallOrVideoRender? new WindmillSmallRender(showDislike) : new WindmillNormalRender(showDislike));
                if (null != container) {
                    container.removeAllViews();
                    // The wrapper fills the host container. It is built and connected even when
                    // container is null, but is then never added.
                    wmNativeAdContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    container.addView(wmNativeAdContainer);
                }
            }
        }
    }

    /**
     * Interaction and dislike callbacks are always set; media and download callbacks are set only
     * for the pattern type and interaction type values checked below. adAppId is not used here.
     */
    public final void bindAd(ViewGroup container, Activity activity, WMNativeAdData adData, String adAppId, boolean showDislike) {
        // 设置广告 点击监听
        setInteractionCallback(container, adData);
        // 设置广告 视频播放监听，仅视频类型广告
        if(adData.getAdPatternType() == 4){
            setMediaCallback(adData);
        }
        // 设置download回调
        if ( adData.getInteractionType() == 1) {
            setDownloadCallback(adData);
        }
        // 设置dislike回调
        setDislikeCallback(container, adData, activity, showDislike);
    }

    //dislike 弹窗 监听
    public final void setDislikeCallback(final ViewGroup container, WMNativeAdData adData, Activity activity, boolean showDislike) {
        adData.setDislikeInteractionCallback(activity, new WMNativeAdData.DislikeInteractionCallback() {
            @Override
            public void onShow() {
                Log.d(TAG, "----------onShow----------");
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Log.d(TAG, "----------onSelected----------:" + position + ":" + value + ":" + enforce);
                // The container is cleared only when showDislike is true, but onAdComplete is sent
                // in either case.
                if (null != container && showDislike) {
                    container.removeAllViews();
                }
                if (null != listener) {
                    listener.onAdComplete();
                }
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "----------onCancel----------");
            }
        });
    }

    public final void setDownloadCallback(WMNativeAdData adData) {
        // Download progress events are only logged; none is passed to the listener.
        adData.setDownloadListener(new WMNativeAdData.AppDownloadListener() {
            @Override
            public void onIdle() {
                Log.d(TAG, "----------onIdle----------");
            }

            @Override
            public void onDownloadActive(long total, long current, String fileName, String appName) {
                Log.d(TAG, "----------onDownloadActive----------");
            }

            @Override
            public void onDownloadPaused(long total, long current, String fileName, String appName) {
                Log.d(TAG, "----------onDownloadPaused----------");
            }

            @Override
            public void onDownloadFailed(long total, long current, String fileName, String appName) {
                Log.d(TAG, "----------onDownloadFailed----------");
            }

            @Override
            public void onDownloadFinished(long total, String fileName, String appName) {
                Log.d(TAG, "----------onDownloadFinished----------");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                Log.d(TAG, "----------onInstalled----------");
            }
        });
    }

    /**
     * Only errors and exposure reach the listener; clicks and render success are only logged.
     */
    public final void setInteractionCallback(final ViewGroup container, WMNativeAdData adData) {
        // 设置广告 点击监听
        adData.setInteractionListener(new WMNativeAdData.NativeAdInteractionListener() {
            @Override
            public void onADClicked(AdInfo info) {
                Log.d(TAG, "----------onADClicked----------");
            }

            @Override
            public void onADError(AdInfo info, WindMillError error) {
                // A null error is forwarded as an empty message and is not logged.
                String errorMsg;
                if (error != null) {
                    errorMsg = error.toString();
                    Log.d(TAG, "----------onADError----------:" + errorMsg);
                } else {
                    errorMsg = "";
                }
                if(listener != null){
                    listener.onError(errorMsg);
                }
            }

            @Override
            public void onADExposed(AdInfo info) {
                Log.d(TAG, "----------onADExposed----------" + info);
                if(listener != null){
                    listener.onAdShow();
                }
            }

            @Override
            public void onADRenderSuccess(AdInfo info, View view, float width, float height) {
                Log.d(TAG, "----------onADRenderSuccess----------:" + width + ":" + height);
            }
        });
    }

    public final void setMediaCallback(WMNativeAdData adData) {
        // Video events, errors included, are only logged; the listener hears none of them.
        adData.setMediaListener(new WMNativeAdData.NativeADMediaListener() {
            @Override
            public void onVideoLoad() {
                Log.d(TAG, "----------onVideoLoad----------");
            }

            @Override
            public void onVideoError(WindMillError windMillError) {
                Log.d(TAG, "----------onVideoError----------:" + windMillError.toString());

            }

            @Override
            public void onVideoStart() {
                Log.d(TAG, "----------onVideoStart----------");
            }

            @Override
            public void onVideoPause() {
                Log.d(TAG, "----------onVideoPause----------");
            }

            @Override
            public void onVideoResume() {
                Log.d(TAG, "----------onVideoResume----------");

            }

            @Override
            public void onVideoCompleted() {
                Log.d(TAG, "----------onVideoCompleted----------");
            }
        });
    }
}
