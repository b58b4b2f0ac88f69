/*
 * Renders a Windmill SDK native ad into the full-width layout. createView inflates the layout and
 * stores the Context that renderAdView passes to the SDK bind calls, so createView must run first.
 * renderAdView sets the shake icon and ad logo by network id and chooses a poster, a three-image
 * row or the media layout from the pattern type. It then hands the click views and dislike view to
 * bindViewForInteraction before binding images or media.
 */
package app.ad;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivatia.ad.R;
import com.windmill.sdk.natives.WMNativeAdData;
import com.windmill.sdk.natives.WMNativeAdRender;
import com.windmill.sdk.natives.WMViewBinder;

import java.util.ArrayList;
import java.util.List;

public class WindmillNormalRender implements WMNativeAdRender<WMNativeAdData> {

    public static final String TAG = "c";

    /**
     * Final, so every ad rendered by one instance uses the same dislike setting.
     */
    public final boolean showDislike;
    public Context context;


    public WindmillNormalRender(boolean showDislike) {
        this.showDislike = showDislike;
    }

    @Override
    public View createView(Context context, int type) {
        Log.d("AdRender", "---------createView----------" + type);

        this.context = context;
        View adView = LayoutInflater.from(context).inflate(R.layout.native_ad_item_normal, null);
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        return adView;
    }

    @Override
    public void renderAdView(View adView, WMNativeAdData nativeMaterial) {
        Log.d("AdRender", "renderAdView:" + nativeMaterial.getTitle());
        ImageView adLogoView = (ImageView) adView.findViewById(R.id.channel_ad_logo);
        ImageView dislikeView = (ImageView) adView.findViewById(R.id.iv_dislike);

        // 动态设置是否隐藏不喜欢按钮
        if (!showDislike) {
            dislikeView.setVisibility(View.GONE);
        }
        FrameLayout mediaLayout = (FrameLayout) adView.findViewById(R.id.media_layout); // 视频view
        ImageView imgposter = (ImageView) adView.findViewById(R.id.img_poster);

        // 三图容器
        LinearLayout container3I = (LinearLayout) adView.findViewById(R.id.native_3img_ad_container);
        ImageView img1 = (ImageView) adView.findViewById(R.id.img_1);
        ImageView img2 = (ImageView) adView.findViewById(R.id.img_2);
        ImageView img3 = (ImageView) adView.findViewById(R.id.img_3);

        // 摇一摇图标
        ImageView shakeView = (ImageView) adView.findViewById(R.id.iv_shake);

        int networkId = nativeMaterial.getNetworkId();
        Log.d("AdRender", "networkId:" + networkId);

        // The shake icon shows only for network ids 22 and 13.
        if (networkId == 22 || networkId == 13) {
            shakeView.setVisibility(View.VISIBLE);
        } else {
            shakeView.setVisibility(View.GONE);
        }

        // 隐藏广点通logo
        if (networkId == 16) {
            nativeMaterial.setAdLogoParams(new FrameLayout.LayoutParams(0, 0));
        }

        Log.d("AdRender", "logo:" + nativeMaterial.getAdLogo());
        // Logo order: the SDK's bitmap, else a bundled drawable for network ids 16 or 25, else the
        // logo view is hidden.
        if (nativeMaterial.getAdLogo() != null) {
            adLogoView.setVisibility(View.VISIBLE);
            adLogoView.setImageBitmap(nativeMaterial.getAdLogo());
        } else
            // 腾讯
            if (networkId == 16) {
                adLogoView.setVisibility(View.VISIBLE);
                adLogoView.setImageResource(R.drawable.icon_ylh);
            }
            else if (networkId == 25) {
                adLogoView.setVisibility(View.VISIBLE);
                adLogoView.setImageResource(R.drawable.flag_ad);
            } else {
                adLogoView.setVisibility(View.GONE);
            }

        // 设置可点击的View list
        List<View> clickViews = new ArrayList<>();

        // The root view is a click target for every pattern type.
        clickViews.add(adView);
        // Passed to the SDK empty, so no view is registered as a creative view.
        ArrayList<View> creativeViews = new ArrayList<>();


        List<ImageView> imageViewList = new ArrayList<>();
        int patternType = nativeMaterial.getAdPatternType();
        Log.d("AdRender", "patternType:" + patternType);
        // 单图
        if (patternType == 1 || patternType == 2) {
            // Patterns 1 and 2 share the poster view and hide the three-image row and the media
            // layout.
            imgposter.setVisibility(View.VISIBLE);
            container3I.setVisibility(View.GONE);
            mediaLayout.setVisibility(View.GONE);
            clickViews.add(imgposter);
            imageViewList.add(imgposter);
        }
        // 三小图
        else if (patternType == 3) {
            container3I.setVisibility(View.VISIBLE);
            imgposter.setVisibility(View.GONE);
            mediaLayout.setVisibility(View.GONE);

            // The row container, not each image, is the click target. Its three images are bound
            // in order img1, img2, img3.
            clickViews.add(container3I);
            imageViewList.add(img1);
            imageViewList.add(img2);

            imageViewList.add(img3);
        }

        // For network id 22 only, a view binder naming the root and media layout ids is registered
        // before bindViewForInteraction.
        if (networkId == 22) {
            WMViewBinder viewBinder = new WMViewBinder.Builder(adView.getId())
                    .mediaViewIdId(mediaLayout.getId())
                    .build();

            nativeMaterial.registerViewBidder(viewBinder);
        }
        // The dislike view is passed even when hidden.
        nativeMaterial.bindViewForInteraction(context, adView, clickViews, creativeViews, dislikeView);

        // 绑定图片
        if (!imageViewList.isEmpty()) {
            // Only patterns 1 to 3 fill the image list. Pattern 4 shows the media layout instead,
            // and any other pattern binds nothing and changes no visibility.
            nativeMaterial.bindImageViews(context, imageViewList, 0);
        } else if (patternType == 4) {
            imgposter.setVisibility(View.GONE);
            container3I.setVisibility(View.GONE);
            mediaLayout.setVisibility(View.VISIBLE);
            // 绑定media
            nativeMaterial.bindMediaView(context, mediaLayout);
        }
    }


}
