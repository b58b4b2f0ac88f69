/*
 * Binds a capped list of AdverImage rows, each shown either as an inline native ad slot or as a
 * titled image card, chosen by isExternal. setItems trims the incoming list to maxCount before it
 * reaches the base adapter. For external rows, bindAdView requests an ad into the row's container
 * and passes a callback. Through removeAdImage, that callback records a shown ad when the ad is
 * visible and always drops the row from the list.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ads.AdRequestHelper;
import app.ads.AdvertManager;
import app.base.BaseListAdapter;
import app.base.BaseViewHolder;
import app.util.ImageLoader;
import app.ads2.ScreenUtils;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.AdverImage;
import com.brivatia.sunlogin.widget.NativeAdViewGroup;

import java.util.List;

public class AdverImageAdapter extends BaseListAdapter<AdverImage> {

    /**
     * Upper bound applied by setItems; changing it later does not re-trim data that was already
     * set.
     */
    public int maxCount = 3;//最多展示的个数

    public AdverImageAdapter(Context context, int itemLayoutId, List<AdverImage> items) {
        super(context, itemLayoutId, items);
    }

    /**
     * Called from the ad callback. The row is found with indexOf, so the first equal item is
     * removed; a null list, a null item or an item no longer present leaves the list unchanged.
     */
    public final void removeAdImage(AdverImage item, boolean visible) {
        if (visible) {
            AdvertManager.markResumeAdShown();
        }
        List<AdverImage> items = this.mData;
        if (items != null && item != null) {
            int position = items.indexOf(item);
            if (position >= 0) {
                removeItem(position);
            }
        }
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public void bindItem(BaseViewHolder holder, AdverImage item) {
        if (item.isExternal()) {
            bindAdView(holder, item);
        } else {
            bindHeartView(holder, item);
        }
    }

    /**
     * Every bind sets all three visibilities and the height because recycled holders may still
     * carry the other layout. The context is cast to Activity, so this adapter must be built with
     * an Activity.
     */
    public final void bindAdView(BaseViewHolder holder, final AdverImage item) {
        View contentView = holder.findView(R.id.content_view);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.height = ScreenUtils.dpToPx(100, context);
        contentView.setLayoutParams(layoutParams);
        holder.setVisible(R.id.rl_title, false);
        holder.setVisible(R.id.heart_img, false);
        holder.setVisible(R.id.rel_ad, true);
        NativeAdViewGroup adsGroup = holder.findView(R.id.rel_ad);
        adsGroup.setCustomHeight(ScreenUtils.dpToPx(100, context));
        adsGroup.setThird(true, 0, 0);
        AdRequestHelper.onResume();
        AdRequestHelper.postDiscoverPage((Activity) context, adsGroup, 0,
                ScreenUtils.dpToPx(100, context), _visible -> removeAdImage(item, _visible));
    }

    public final void bindHeartView(BaseViewHolder holder, AdverImage item) {
        View contentView = holder.findView(R.id.content_view);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.height = ScreenUtils.dpToPx(120, context);
        contentView.setLayoutParams(layoutParams);
        holder.setVisible(R.id.rl_title, true);
        holder.setVisible(R.id.heart_img, true);
        holder.setVisible(R.id.rel_ad, false);
        holder.setText(R.id.heart_title, item.getTitle());
        ImageView heartImg = holder.findView(R.id.heart_img);
        String mediaUrl = item.getMediaUrl();
        // A non-empty URL without an http or https scheme, such as one starting with two slashes,
        // is given an http: prefix.
        if (!TextUtils.isEmpty(mediaUrl) && !mediaUrl.startsWith("http:") && !mediaUrl.startsWith("https:")) {
            mediaUrl = "http:" + mediaUrl;
        }
        ImageLoader.loadUrlCircular(heartImg, mediaUrl, ScreenUtils.dpToPx(8, context));
    }

    @Override
    public void setItems(List<AdverImage> items) {
        // For example, with maxCount 3 and five items only the first three are kept; the sublist
        // is a view backed by the caller's list.
        if (null != items && items.size() > maxCount) {
            super.setData(items.subList(0, maxCount));
            notifyDataSetChanged();
        } else {
            super.setItems(items);
        }
    }
}
