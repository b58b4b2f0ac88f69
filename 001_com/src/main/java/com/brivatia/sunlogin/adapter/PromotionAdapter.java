/*
 * Shows promotion cards, each with a title and an image with rounded corners, and keeps no more
 * than maxSize items (3 by default).
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.AdverImage;
import com.brivatia.sunlogin.recylerview.utils.CommonAdapter;
import com.brivatia.sunlogin.recylerview.utils.ViewHolder;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.ImageLoadUtils;

import java.util.List;

public class PromotionAdapter extends CommonAdapter<AdverImage> {

    private int maxSize = 3;

    public PromotionAdapter(Context context, int layoutId, List<AdverImage> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void setDataAndRefresh(List<AdverImage> datas){
        // Only lists longer than maxSize are cut, to a subList view of the first maxSize items.
        // Changing maxSize later has no effect until data is set again.
        if(datas != null && datas.size() > maxSize){
            setData(datas.subList(0,maxSize));
            notifyDataSetChanged();
        }else{
            super.setDataAndRefresh(datas);
        }
    }

    @Override
    public void convert(ViewHolder holder, AdverImage item) {
        holder.setText(R.id.heart_title, item.getTitle());
        ImageView imageView = holder.getView(R.id.heart_img);
        String mediaUrl = item.getMediaUrl();
        // A URL with no scheme, such as "//host/a.png", gets "http:" added in front. Empty URLs
        // and URLs that already start with http: or https: are left as they are.
        if (!TextUtils.isEmpty(mediaUrl) && !mediaUrl.startsWith("http:") && !mediaUrl.startsWith("https:")) {
            mediaUrl = "http:" + mediaUrl;
        }
        // The corner radius is 8dp, turned into pixels for the current display.
        ImageLoadUtils.loadRectImage(imageView, mediaUrl, DisplayUtils.dp2px(8, mContext));
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

}
