/*
 * Loads a small preview bitmap for each UploadBean into a grid cell, asking ImageLoader for a
 * 180x180 target size. Media-store image entries go through the image loader and every other type
 * goes through the video loader.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;
import android.graphics.Point;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.file.UploadBean;
import com.brivatia.sunlogin.recylerview.utils.CommonAdapter;
import com.brivatia.sunlogin.recylerview.utils.ViewHolder;
import com.brivatia.sunlogin.util.ImageLoader;

import java.util.List;

public class UploadThumbnailAdapter extends CommonAdapter<UploadBean> {

    private Point mPoint;

    public UploadThumbnailAdapter(Context context, int layoutId, List<UploadBean> datas) {
        super(context, layoutId, datas);
        mPoint = new Point(180, 180);
    }

    @Override
    public void convert(ViewHolder holder, UploadBean bean) {

        ImageView imageView = (ImageView) holder.getView(R.id.iv_thumbnail);
        if (bean.getType() == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
            ImageLoader.getInstance().loadNativeImage(mContext, bean, mPoint, (bitmap, path) -> {
                // A bitmap is set only when one arrives; on null the view keeps whatever image it
                // already showed.
                if (bitmap != null && imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            });
        } else {
            ImageLoader.getInstance().loadNativeVideo(mContext, bean, mPoint, (bitmap, path) -> {
                if (bitmap != null && imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            });
        }
    }
}
