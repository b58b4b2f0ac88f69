/*
 * Fills a full-width native-ad item with one ad's material for the ad SDK. createView inflates the
 * layout and stores its Context, and renderAdView later reads that stored Context, so createView
 * must run first on the same instance. renderAdView places the ad logo and picks one media form:
 * video, several images or one main image. It then records in the prepare info which views act as
 * logo, main image, close button and click targets. The dislike choice comes from the renderAdView
 * argument, not from the constructor flag.
 */
package app.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.nativead.api.ATNativeImageView;
import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.brivatia.ad.R;
import com.brivatia.ad.widget.MutiImageView;

import java.util.ArrayList;
import java.util.List;

import app.ads2.ScreenUtils;

public class AnythinkNormalRender extends AnythinkAdRender {

    public boolean showDislike;// 标记是否显示不喜欢按钮

    public Context context;
    public static final String TAG = "a";

    public AnythinkNormalRender(boolean showDislike) {
        this.showDislike = showDislike;
    }

    @Override
    public View createView(Context context) {
        Log.d("AdRender", "---------createView----------");
        // Kept for renderAdView, which creates image views and reads display metrics from it.
        this.context = context;
        View adView = LayoutInflater.from(context).inflate(R.layout.taku_native_ad_item_normal, null);
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        return adView;
    }

    @Override
    public void renderAdView(View adView, ATNativeMaterial nativeMaterial, ATNativePrepareInfo nativePrepareInfo, boolean showDislikeButton) {
        Log.d("AdRender", "renderAdView:" + nativeMaterial.getTitle());
        FrameLayout adLogoLayout = (FrameLayout) adView.findViewById(R.id.channel_ad_logo);
        FrameLayout mediaLayout = (FrameLayout) adView.findViewById(R.id.media_layout);
        View dislikeView = adView.findViewById(R.id.iv_dislike);


        // 动态设置是否隐藏不喜欢按钮
        if (!showDislikeButton) {
            dislikeView.setVisibility(View.GONE);
        }
        // 设置可点击的View list
        List<View> clickViews = new ArrayList<>();
        // 获取网盟自定义logo视图
        View adLogoView = nativeMaterial.getAdLogoView();
        Log.i("AdRender", "adLogoView:" + adLogoView);
        // Made visible first, so a logo slot hidden by an earlier render shows again when this ad
        // has a logo.
        adLogoLayout.setVisibility(View.VISIBLE);
        // Logo order: the SDK's own logo view, then the ad-choice icon URL, then the logo bitmap.
        // With none of them the slot is hidden and no logo view is registered.
        if (adLogoView != null) {
            adLogoLayout.removeAllViews();
            adLogoLayout.addView(adLogoView);
            nativePrepareInfo.setAdLogoView(adLogoView);
        } else {
            // 没有logo视图时，依次尝试 adChoice 图标地址和 logo 图片
            String adChoiceIconUrl = nativeMaterial.getAdChoiceIconUrl();
            Log.i("AdRender", "adChoiceIconUrl:" + adChoiceIconUrl);
            Bitmap iconImageUrl = nativeMaterial.getAdLogo();
            Log.i("AdRender", "iconImageUrl:" + iconImageUrl);
            ATNativeImageView logoImageView = new ATNativeImageView(context);
            if (!TextUtils.isEmpty(adChoiceIconUrl)) {
                logoImageView.setImage(adChoiceIconUrl);

                nativePrepareInfo.setAdLogoView(logoImageView);
                adLogoLayout.removeAllViews();
                adLogoLayout.addView(logoImageView);
            } else if (iconImageUrl != null) {
                logoImageView.setImageBitmap(iconImageUrl);

                nativePrepareInfo.setAdLogoView(logoImageView);
                adLogoLayout.removeAllViews();
                adLogoLayout.addView(logoImageView);
            } else {
                adLogoLayout.setVisibility(View.GONE);
            }
        }
        // The whole item is a click target, so a tap anywhere on it counts as an ad click.
        clickViews.add(adView);


        // 设置广告大图
        int height = nativeMaterial.getMainImageHeight();
        int width = nativeMaterial.getMainImageWidth();

        // For example, a 1080 px screen at density 3 gives 1080 - 30 = 1050 px.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels - ScreenUtils.dpToPx(context, 10.0F);// 屏幕宽度减去边距
        int imgWidth = screenWidth;
        // The default height keeps a 1024:600 ratio: 1050 * 600 / 1024 = 615 px after integer
        // division.
        int imgHeight = screenWidth * 600 / 1024;
        FrameLayout.LayoutParams mediaLPs = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Only a known landscape size sets its own ratio: a 1280x720 image gives 1050 * 720 / 1280
        // = 590 px. Portrait, square or zero sizes fall back to the 1024:600 height.
        if (width > 0 && height > 0 && width > height) {//按照宽高比例定
            imgHeight = imgWidth * height / width;
            mediaLPs.width = imgWidth;
            mediaLPs.height = imgHeight;
        } else {//默认宽度填满，高度按 1024:600 比例
            mediaLPs.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mediaLPs.height = imgHeight;
        }

        View videoView = nativeMaterial.getAdMediaView(mediaLayout);//可以返回item的videoview,如果没有可以为null
        List<String> multiPicUrls = nativeMaterial.getImageUrlList();

        // Cleared before adding, so a reused item never keeps media from a previous ad.
        mediaLayout.removeAllViews();
        if (videoView != null) {
            // A view that already has a parent cannot be added to another ViewGroup, so the media
            // view is detached first.
            if (videoView.getParent() != null) {
                ((ViewGroup) videoView.getParent()).removeView(videoView);
            }
            mediaLPs.gravity = Gravity.CENTER;
            videoView.setLayoutParams(mediaLPs);
            mediaLayout.addView(videoView, mediaLPs);
            mediaLayout.setVisibility(View.VISIBLE);
        } else if (multiPicUrls != null && multiPicUrls.size() > 1) {
            MutiImageView mutiImageView = new MutiImageView(context);//多图时 以通用格式展示
            // Gets the reported main-image size, but is laid out at full width and wrapped height
            // rather than with mediaLPs.
            mutiImageView.setImages(multiPicUrls, width, height);

            nativePrepareInfo.setMainImageView(mutiImageView);
            mediaLayout.addView(mutiImageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            clickViews.add(mutiImageView);
            mediaLayout.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(nativeMaterial.getMainImageUrl())) {
            ATNativeImageView mainImageView = new ATNativeImageView(context);
            mainImageView.setImage(nativeMaterial.getMainImageUrl());
            mainImageView.setLayoutParams(mediaLPs);
            mediaLayout.addView(mainImageView, mediaLPs);

            nativePrepareInfo.setMainImageView(mainImageView);
            clickViews.add(mainImageView);
            mediaLayout.setVisibility(View.VISIBLE);
        } else {
            mediaLayout.removeAllViews();
            mediaLayout.setVisibility(View.GONE);
        }


        // The close view is registered only when shown, so a hidden dislike button never acts as
        // the close control.
        if (showDislikeButton) {
            nativePrepareInfo.setCloseView(dislikeView);
        }


        // Set last, after every branch has added its own click targets.
        nativePrepareInfo.setClickViewList(clickViews);

    }
}
