/*
 * Fills a compact native-ad item with a title, logo and a media area one third of the screen wide.
 * createView inflates the small layout and stores the Context that renderAdView needs, so
 * createView must be called first. renderAdView registers the title, logo, main image, close view
 * and click list in the prepare info. Unlike the full-width renderer, the item root is not a click
 * target; the title and image views are. A video view is not added to the click list either.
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
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeImageView;
import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.brivatia.ad.R;
import com.brivatia.ad.widget.MutiImageView;

import java.util.ArrayList;
import java.util.List;

public class AnythinkSmallRender extends AnythinkAdRender {

    public boolean showDislike;// 标记是否显示不喜欢按钮

    public Context context;
    public static final String TAG = "d";

    public AnythinkSmallRender(boolean showDislike) {
        this.showDislike = showDislike;
    }

    @Override
    public View createView(Context context) {
        Log.d("AdRender", "---------createView----------");

        // Kept for renderAdView, which creates image views and reads display metrics from it.
        this.context = context;
        View adView = LayoutInflater.from(context).inflate(R.layout.taku_native_ad_item_small, null);
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        return adView;
    }

    @Override
    public void renderAdView(View adView, ATNativeMaterial nativeMaterial, ATNativePrepareInfo nativePrepareInfo, boolean showDislikeButton) {
        Log.d("AdRender", "renderAdView:" + nativeMaterial.getTitle());
        View dislikeView = adView.findViewById(R.id.iv_dislike);
        FrameLayout adLogoLayout = (FrameLayout) adView.findViewById(R.id.channel_ad_logo);
        FrameLayout mediaLayout = (FrameLayout) adView.findViewById(R.id.media_layout);
        TextView titleTextView = adView.findViewById(R.id.text_title);
        // 动态设置是否隐藏不喜欢按钮
        if (!showDislikeButton) {
            dislikeView.setVisibility(View.GONE);
        }

        List<View> clickViews = new ArrayList<>();// 需要设置可以点击的View，添加到这里

        // 标题
        String title = nativeMaterial.getTitle();
        // An empty or null title hides the text view and leaves it unregistered as the title.
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
            titleTextView.setVisibility(View.VISIBLE);
            nativePrepareInfo.setTitleView(titleTextView);
        } else {
            titleTextView.setVisibility(View.GONE);
        }
        // Added even when hidden, so the title view is always in the click list.
        clickViews.add(titleTextView);
        // 获取网盟自定义logo视图
        View adLogoView = nativeMaterial.getAdLogoView();
        // Reset to visible so a slot hidden by an earlier render can show this ad's logo.
        adLogoLayout.setVisibility(View.VISIBLE);
        // Same logo order as the full-width renderer: the SDK logo view, then the ad-choice icon
        // URL, then the logo bitmap, else the slot is hidden.
        if (adLogoView != null) {
            adLogoLayout.removeAllViews();
            adLogoLayout.addView(adLogoView);
            nativePrepareInfo.setAdLogoView(adLogoView);
        } else {
            // 没有logo视图时，依次尝试 adChoice 图标地址和 logo 图片
            String adChoiceIconUrl = nativeMaterial.getAdChoiceIconUrl();
            Bitmap iconImageUrl = nativeMaterial.getAdLogo();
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

        Log.d("AdRender", "getAdType:" + nativeMaterial.getAdType());

        // 设置广告大图
        int height = nativeMaterial.getMainImageHeight();
        int width = nativeMaterial.getMainImageWidth();

        // For example, a 1080 px wide screen gives 360 px.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels / 3;// 屏幕宽度的三分之一
        int imgWidth = screenWidth;
        // Starts square; only the landscape branch below keeps this width.
        int imgHeight = screenWidth;
        FrameLayout.LayoutParams mediaLPs = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // A 1280x720 image gives 360 * 720 / 1280 = 202 px high. Portrait, square or unknown sizes
        // make the media fill its parent in both directions.
        if (width > 0 && height > 0 && width > height) {//按照宽高比例定
            imgHeight = imgWidth * height / width;
            mediaLPs.width = imgWidth;
            mediaLPs.height = imgHeight;
        } else {//默认填满父布局
            mediaLPs.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mediaLPs.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        View videoView = nativeMaterial.getAdMediaView(mediaLayout);//可以返回item的videoview,如果没有可以为null
        List<String> multiPicUrls = nativeMaterial.getImageUrlList();

        // Cleared first, so media from an ad previously shown in this item never remains.
        mediaLayout.removeAllViews();
        // Media priority is video, then more than one image URL, then a single main image URL,
        // else the media area is hidden.
        if (videoView != null) {
            // A view with a parent cannot be added elsewhere, so it is detached first.
            if (videoView.getParent() != null) {
                ((ViewGroup) videoView.getParent()).removeView(videoView);
            }
            mediaLPs.gravity = Gravity.CENTER;
            videoView.setLayoutParams(mediaLPs);
            mediaLayout.addView(videoView, mediaLPs);
            mediaLayout.setVisibility(View.VISIBLE);
        } else if (multiPicUrls != null && multiPicUrls.size() > 1) {
            MutiImageView mutiImageView = new MutiImageView(context);//多图时 以通用格式展示
            // Laid out at full width and wrapped height, not with the computed mediaLPs.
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

        // Registered only when the button is shown, so a hidden dislike view never closes the ad.
        if (showDislikeButton) {
            nativePrepareInfo.setCloseView(dislikeView);
        }


        // Set after all branches have added their click targets.
        nativePrepareInfo.setClickViewList(clickViews);

    }
}
