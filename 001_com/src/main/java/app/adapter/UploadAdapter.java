/*
 * Binds transfer entries to rows with an asynchronously loaded 180x180 thumbnail. Type 1 entries
 * use the image loader and every other type uses the video loader.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.widget.ImageView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.file.UploadBean;


import app.base.BaseListAdapter;
import app.base.BaseViewHolder;

import java.util.List;

/**
 * 传输文件列列表适配器
 */
public class UploadAdapter extends BaseListAdapter<UploadBean> {

    /**
     * Requested thumbnail size passed to both loaders and shared by all rows.
     */
    public Point thumbnailSize = new Point(180, 180);

    public UploadAdapter(Context context, int id, List<UploadBean> uploadBeans) {
        super(context, id, uploadBeans);
    }

    @Override
    public void bindView(BaseViewHolder holder, UploadBean item) {
        ImageView imageView = (ImageView) holder.findView(R.id.iv_thumbnail);
        if (item.getType() == 1) {
            com.brivatia.sunlogin.util.ImageLoader.getInstance().loadNativeImage(item.getPath(), thumbnailSize, (result, uri) -> setLocalThumbnail(imageView, result, uri));
        } else {
            com.brivatia.sunlogin.util.ImageLoader.getInstance().loadNativeVideo(item.getPath(), thumbnailSize, (result, uri) -> setRemoteThumbnail(imageView, result, uri));
        }
    }

    /**
     * The uri is ignored; the view is left unchanged when the bitmap or view is null.
     */
    public static void setLocalThumbnail(ImageView iv, Bitmap result, String uri) {
        if (result != null && iv != null) {
            iv.setImageBitmap(result);
        }
    }

    /**
     * Same handling as setLocalThumbnail, used for the video loader's result.
     */
    public static void setRemoteThumbnail(ImageView iv, Bitmap result, String uri) {
        if (result != null && iv != null) {
            iv.setImageBitmap(result);
        }
    }
}
