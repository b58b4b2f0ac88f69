/*
 * Renders a Windmill native ad into the compact layout, which has a title, one poster and a media
 * area. createView inflates the layout and stores mContext, which renderAdView uses for resources
 * and SDK bind calls, so createView has to come first. renderAdView fills the title with a
 * fallback text and picks the logo by network id. It shows the poster for patterns 1 to 3 or the
 * media layout for pattern 4, and registers title, poster and media layout as click targets before
 * binding content.
 */
package app.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.ad.R;
import com.windmill.sdk.natives.WMNativeAdData;
import com.windmill.sdk.natives.WMNativeAdRender;
import com.windmill.sdk.natives.WMViewBinder;

import java.util.ArrayList;
import java.util.List;

public class WindmillSmallRender implements WMNativeAdRender<WMNativeAdData> {
    
    public static final String TAG = "e";
    
    /**
     * Public and not final, and read on each render, so a change affects later renders.
     */
    public boolean showDislike;// 标记是否显示不喜欢按钮
    
    public Context mContext;
    
    
    public WindmillSmallRender(boolean showDislike) {
        this.showDislike = showDislike;
    }
    
    @Override
    public View createView(Context context, int type) {
        Log.d("AdRender", "---------createView----------" + type);
        
        this.mContext = context;
        View adView = LayoutInflater.from(context).inflate(R.layout.native_ad_item_small, null);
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
        FrameLayout mediaLayout = (FrameLayout) adView.findViewById(R.id.media_layout); // 视频view
        ImageView imgposter = (ImageView) adView.findViewById(R.id.img_poster);
        TextView title = (TextView) adView.findViewById(R.id.text_title);// 标题
        
        // 动态设置是否隐藏不喜欢按钮
        if (!showDislike) {
            dislikeView.setVisibility(View.GONE);
        }
        // 设置可点击的View list
        List<View> clickViews = new ArrayList<>();
        //设置标题
        if (!TextUtils.isEmpty(nativeMaterial.getTitle())) {
            // An empty or null title falls back to a fixed string, so the title slot is never
            // blank.
            title.setText(nativeMaterial.getTitle());
        } else {// 默认标题
            title.setText("点开有惊喜");
        }
        // The title is a click target whatever the pattern.
        clickViews.add(title);
        Log.d("AdRender", "networkId:" + nativeMaterial.getNetworkId());

        // 隐藏广点通logo
        if (nativeMaterial.getNetworkId() == 16) {
            nativeMaterial.setAdLogoParams(new FrameLayout.LayoutParams(0, 0));
        }

        Log.d("AdRender", "renderAdView:" + nativeMaterial.getAdLogo());
        // Logo order: the SDK's bitmap, else a bundled drawable for network id 16 (on a background
        // color resource) or 25, else the view is hidden.
        if (nativeMaterial.getAdLogo() != null) {
            adLogoView.setVisibility(View.VISIBLE);
            adLogoView.setImageBitmap(nativeMaterial.getAdLogo());
        } else
            // 腾讯
            if (nativeMaterial.getNetworkId() == 16) {
                adLogoView.setBackgroundColor(mContext.getResources().getColor(R.color.anythink_color_cccccc));
                adLogoView.setVisibility(View.VISIBLE);
                adLogoView.setImageResource(R.drawable.icon_ylh);
            }
            else if (nativeMaterial.getNetworkId() == 25) {
                adLogoView.setVisibility(View.VISIBLE);
                adLogoView.setImageResource(R.drawable.flag_ad);
            } else {
                adLogoView.setVisibility(View.GONE);
            }

        // Passed empty, so no view is registered as a creative view.
        ArrayList<View> creativeViews = new ArrayList<>();

        List<ImageView> imageViewList = new ArrayList<>();
        int patternType = nativeMaterial.getAdPatternType();
        Log.d("AdRender", "patternType:" + patternType);
        // 单图
        if (patternType == 1 || patternType == 2) {
            imgposter.setVisibility(View.VISIBLE);
            mediaLayout.setVisibility(View.GONE);
            clickViews.add(imgposter);
            imageViewList.add(imgposter);
        }
        // 三小图 也只显示一张图
        else if (patternType == 3) {
            // The three-image pattern is shown exactly like patterns 1 and 2, with only the
            // poster.
            imgposter.setVisibility(View.VISIBLE);
            mediaLayout.setVisibility(View.GONE);
            clickViews.add(imgposter);
            imageViewList.add(imgposter);
        }

        if (nativeMaterial.getNetworkId() == 22) {
            WMViewBinder viewBinder = new WMViewBinder.Builder(adView.getId())
                    .mediaViewIdId(mediaLayout.getId())
                    .build();

            nativeMaterial.registerViewBidder(viewBinder);
        }
        // Added for every pattern, even when the media layout stays hidden.
        clickViews.add(mediaLayout);

        // The dislike view is handed over even when hidden.
        nativeMaterial.bindViewForInteraction(mContext, adView, clickViews, creativeViews, dislikeView);

        // 绑定图片
        if (!imageViewList.isEmpty()) {
            // Only patterns 1 to 3 fill the list. Pattern 4 switches to the media layout, and
            // other patterns bind nothing.
            nativeMaterial.bindImageViews(mContext, imageViewList, 0);
        } else if (patternType == 4) {
            imgposter.setVisibility(View.GONE);
            mediaLayout.setVisibility(View.VISIBLE);
            // 绑定media
            nativeMaterial.bindMediaView(mContext, mediaLayout);
        }
    }


}
