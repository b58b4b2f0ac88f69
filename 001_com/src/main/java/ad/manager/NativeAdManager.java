/*
 * Loads native ads through the ad SDK and places one in a container supplied by the caller. load
 * creates a single ATNative loader on first use, reuses it for later requests, and reports each
 * result to the AdLoadListener passed in. show takes the ready ad from that loader and swaps it in
 * for the ad shown before. It then binds the ad's event listeners and renders it either with a
 * small or normal self-render layout or as an express ad, and adds it to the container. The loader
 * and the shown ad are shared fields, so show only does anything after load has produced a ready
 * ad, and destroy releases both.
 */
package ad.manager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.api.NativeAd;
import com.brivatia.ad.R;

import java.util.Map;

import app.ads3.AdLoadListener;
import app.ads3.AdShowListener;

import app.ad.AnythinkAdRender;
import app.ad.AnythinkNormalRender;
import app.ad.AnythinkSmallRender;

public class NativeAdManager {

    /**
     * Created by the first load call and kept until destroy; later load calls reuse it, so their
     * context and placementId arguments do not replace the ones it was built with.
     */
    public ATNative nativeLoader;

    /**
     * Ad currently on screen; show destroys the previous one before storing a new one, so at most
     * one is held at a time.
     */
    public NativeAd nativeAd;

    public final String tag=NativeAdManager.class.getSimpleName();

    /**
     * Receives display events (impression and close) from the callbacks bound in
     * bindEventListeners; it is separate from the AdLoadListener given to load.
     */
    public AdShowListener listener;

    public void setListener(AdShowListener listener) {
        this.listener = listener;
    }

    /**
     * Destroys the held ad, detaches the loader's listeners and drops the loader, so the next load
     * builds a fresh ATNative.
     */
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destory();
            nativeAd = null;
        }
        if (nativeLoader != null) {
            nativeLoader.setAdListener(null);
            nativeLoader.setAdSourceStatusListener(null);
            nativeLoader.setAdMultipleLoadedListener(null);
        }

        nativeLoader=null;
    }

    /**
     * Every call issues a new ad request; localExtra is applied only when it is non-null.
     */
    public void load(Context context, String placementId, Map<String,Object> localExtra,AdLoadListener listener) {
        if (nativeLoader == null) {
            nativeLoader = new ATNative(context, placementId, new ATNativeNetworkListener() {
                @Override
                public void onNativeAdLoaded() {
                    if (listener!=null){
                        listener.onLoadSuccess();
                    }
                }

                @Override
                public void onNativeAdLoadFail(AdError adError) {
                    // A failure that arrives with a null AdError is not passed on to the listener.
                    if (listener != null && adError != null) {
                        listener.onLoadError(new Exception(adError.toString()), placementId);
                    }
                }
            });
        }
        if (localExtra != null) {
            nativeLoader.setLocalExtra(localExtra);
        }

        nativeLoader.makeAdRequest();
    }

    /**
     * Returns early unless the loader exists, reports a ready ad and hands one out; isShowDisLike
     * and isSmall only affect self-rendered ads.
     */
    public void show(ViewGroup container, Activity activity, String placementId,boolean isShowDisLike,boolean isSmall) {
        Log.i(tag, "showNativeAd");
        if (nativeLoader == null) return;
        if (!nativeLoader.checkAdStatus().isReady()) return;

        NativeAd tempNativeAd = nativeLoader.getNativeAd();
        if (tempNativeAd == null) return;

        // The previous ad is destroyed before it is replaced, so only one ad instance stays live.
        if (nativeAd != null) {
            nativeAd.destory();
        }

        nativeAd = tempNativeAd;

        // The close handler bound here clears the container, and the impression handler reports
        // onAdShow to listener.
        bindEventListeners(container);

        //Build NativeAdView
        ATNativeAdView adView = new ATNativeAdView(activity);

        Log.i(tag, "showNativeAd" + nativeAd.isNativeExpress());
        //Prepare all view elements
        ATNativePrepareInfo nativePrepareInfo = null;

        // Self-rendered ads are drawn from the ad material into a layout from the chosen render,
        // while express ads supply their own view and get no prepare info (null is passed to
        // prepare).
        if (!nativeAd.isNativeExpress()) {
            nativePrepareInfo = new ATNativePrepareInfo();
            AnythinkAdRender render;
            if (isSmall) {
                render = new AnythinkSmallRender(isShowDisLike);
            } else {
                render = new AnythinkNormalRender(isShowDisLike);
            }
            View startView = render.createView(activity);
            render.renderAdView(startView, nativeAd.getAdMaterial(),nativePrepareInfo, isShowDisLike);
            //Choice icon layout: WRAP_CONTENT, bottom right
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The ad choice icon sits at the bottom right of the ad view, 10 pixels above its
            // bottom edge.
            params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            params.bottomMargin=10;
            nativePrepareInfo.setChoiceViewLayoutParams(params);

            nativeAd.renderAdContainer(adView, startView);
        } else {
            //render Native Express ad view
            nativeAd.renderAdContainer(adView, null);
        }

        //call prepare
        nativeAd.prepare(adView, nativePrepareInfo);
        Log.i(tag, "showNativeAd addView");
        // With a null container the ad is rendered and prepared but never attached; otherwise any
        // earlier content is cleared and the ad view fills the container.
        if (container != null) {
            container.removeAllViews();
            adView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(adView);
        }

    }

    /**
     * The callbacks capture container and use it later: to clear it when the ad is closed and to
     * look up the shake hint view on impression.
     */
    public final void bindEventListeners(final ViewGroup container) {
        if (nativeAd == null) return;
        nativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
            @Override
            public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo entity) {
                // Closing removes everything in the container, not only the ad view, and then
                // reports completion.
                container.removeAllViews();
                if (listener != null) listener.onAdComplete();
            }
        });

        nativeAd.setNativeEventListener(new ATNativeEventListener() {
            @Override
            public void onAdImpressed(ATNativeAdView ATNativeAdView, ATAdInfo entity) {
                // The hint is looked up inside the container, so it exists only in layouts that
                // include R.id.iv_shake; when it is absent the visibility step is skipped.
                View shakeView=container.findViewById(R.id.iv_shake);
                // the shake hint is only shown for network firms 15 and 46
                int id=entity.getNetworkFirmId();
                if (shakeView!=null) {
                    if (id== 15||id==46){
                        shakeView.setVisibility(View.VISIBLE);

                    }else{
                        // Every other network firm hides the hint, so a hint left visible by an
                        // earlier ad is reset.
                        shakeView.setVisibility(View.GONE);

                    }

                }

                Log.i(tag, "native ad onAdImpressed:\n" + entity.toString());
                // Only the impression reaches the caller; the click and video callbacks below are
                // logged and nothing else.
                if (listener != null) listener.onAdShow();
            }

            @Override
            public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
                Log.i(tag, "native ad onAdClicked:\n" + entity.toString());
            }

            @Override
            public void onAdVideoStart(ATNativeAdView entity) {
                Log.i(tag, "native ad onAdVideoStart");
            }

            @Override
            public void onAdVideoEnd(ATNativeAdView entity) {
                Log.i(tag, "native ad onAdVideoEnd");

            }

            @Override
            public void onAdVideoProgress(ATNativeAdView entity, int progress) {
                Log.i(tag, "native ad onAdVideoProgress:" + progress);

            }


        });
    }
}
