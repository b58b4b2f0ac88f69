/*
 * Shows up to four advert images, each loaded from its media URL into a rounded image view with
 * the title row hidden. setData trims longer lists before they reach the base adapter, and
 * bindView adds a scheme to URLs that lack one.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.AdverImage;

import app.util.ImageLoader;
import app.ads2.ScreenUtils;

import java.util.List;

import app.base.BaseListAdapter;
import app.base.BaseViewHolder;

/**
 * 横幅图片列表，最多显示4项
 */
public class AdvertAdapter extends BaseListAdapter<AdverImage> {

    public AdvertAdapter(Context ctx, int layoutId, List<AdverImage> items) {
        super(ctx, layoutId, items);
    }


    @Override
    public void setData(List<AdverImage> items) {
        if (items != null && items.size() > 4) {
            // A list of 6 is cut to its first 4 by subList, a view backed by the caller's list;
            // the recursive call then takes the else branch because the size is now 4.
            List<AdverImage> temp = items.subList(0, 4);
            setData(temp);
            notifyDataSetChanged();
        } else {
            super.setData(items);
        }
    }

    @Override
    public void bindView(BaseViewHolder viewHolder, AdverImage item) {
        // 隐藏标题栏
        viewHolder.setVisible(R.id.rl_title, false);

        int px = ScreenUtils.dpToPx(8, context);
        String urlOrigin = item.getMediaUrl();
        String url = urlOrigin;
        // 缺少协议头时补上 http:
        if (!TextUtils.isEmpty(urlOrigin)
                && !urlOrigin.startsWith("http:")
                && !urlOrigin.startsWith("https:")) {
            url = "http:" + urlOrigin;
        }
        ImageView imageView = (ImageView) viewHolder.findView(R.id.heart_img);
        ImageLoader.loadUrlCircular(imageView, url, px);
    }

}
