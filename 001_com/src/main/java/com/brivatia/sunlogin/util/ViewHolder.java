/*
 * Backs list-style adapters: get inflates a row layout once, tags the row with its holder and
 * later hands back that same holder for a recycled row, so rows are reused rather than
 * re-inflated. Child views are found by id once and cached in the holder. Each setter fetches a
 * child, applies text, visibility or an image, and returns the holder so calls can be chained.
 * Images come from a resource, a bitmap, Glide by URL, or Universal Image Loader with a scheme
 * prefix. Call get for each position before any setter.
 */
package com.brivatia.sunlogin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brivatia.sunlogin.R;

public class ViewHolder {
    /**
     * Caches child views by id for this row only, so each findViewById runs at most once per id.
     */
    private final SparseArray<View> mViews;
    private int mPosition;
    private View mConvertView;

    DisplayImageOptions options;
    private ViewHolder(Context context, ViewGroup parent, int layoutId,
                       int position) {
        this.mPosition = position;
        this.mViews = new SparseArray<View>();
        // The tag set below is what get reads back when the row is recycled.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
                false);
        // 设置TAG
        mConvertView.setTag(this);
        // One options object per holder, shared by every setImageloaderBy method except the
        // overload that takes its own options. RGB_565 uses 2 bytes per pixel against 4 for
        // ARGB_8888, and the same placeholder drawable shows while loading, for an empty URI and
        // on failure.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.a2n)
                .showImageForEmptyUri(R.drawable.a2n)
                .showImageOnFail(R.drawable.a2n)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * 拿到一个ViewHolder对象
     *
     * @param context
     * @param convertView
     * @param parent
     * @param layoutId
     * @param position
     * @return
     */
    public static ViewHolder get(Context context, View convertView,
                                 ViewGroup parent, int layoutId, int position) {
        // A non-null convertView must be a row this class made, or the cast of its tag fails. On
        // reuse layoutId is ignored, so an adapter mixing layouts would get the old one.
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // A recycled row now shows another item: a row made for position 0 and reused for
            // position 12 must report 12.
            holder.mPosition = position;
            return holder;
        }

    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * 通过控件的Id获取对于的控件，如果没有则加入views
     *
     * @param viewId
     * @return
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // If the id is not in the layout, findViewById gives null, and null is stored, so the
        // lookup repeats on later calls.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked here; a wrong T fails at the caller's assignment.
        return (T) view;
    }

    /**
     * 为ImageView设置图片
     *
     * @param viewId
     * @param drawableId
     * @return
     */
    public ViewHolder setImageResource(int viewId, int drawableId) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableId);

        return this;
    }

    /**
     * 为ImageView设置图片
     *
     * @param viewId
     * @param bm
     * @return
     */
    public ViewHolder setImageBitmap(int viewId, Bitmap bm) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bm);
        return this;
    }

    /**
     * 为ImageView设置图片
     *
     * @param viewId
     * @param url
     * @return
     */
    public ViewHolder setImageByUrl(int viewId, String url) {
        ImageView imageView = getView(viewId);
        // Loaded off the main thread and cached by Glide; a recycled row cancels its old load.
        com.bumptech.glide.Glide.with(imageView).load(url).into(imageView);
        return this;
    }


    /** Shows the view, or hides it (GONE). */
    public ViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        // GONE also frees the view's layout space, unlike INVISIBLE.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setImageloaderByAssetsUrl(int viewId, String Url){
        // Prefixing the scheme makes the loader read the path from the app's assets.
        ImageLoader.getInstance().displayImage("assets://" + Url, (ImageView) getView(viewId), options);
        return this;
    };


    public ViewHolder setImageloaderByContentUrl(int viewId, int Url){
        ImageLoader.getInstance().displayImage("content://" + Url, (ImageView) getView(viewId), options);
        return this;
    };

    public ViewHolder setImageloaderByDrawableUrl(int viewId, int Url){
        ImageLoader.getInstance().displayImage("drawable://" + Url, (ImageView) getView(viewId), options);
        return this;
    };

    public ViewHolder setImageloaderByFileUrl(int viewId, String Url){
        ImageLoader.getInstance().displayImage("file://" + Url, (ImageView) getView(viewId), options);
        return this;
    };

    public ViewHolder setImageloaderByUrl(int viewId, String Url){
        ImageLoader.getInstance().displayImage(Url, (ImageView) getView(viewId), options);
        return this;
    };

    /**
     * The options parameter shadows the field, so the holder's defaults are not used here.
     */
    public ViewHolder setImageloaderByUrl(int viewId, String Url, DisplayImageOptions options){
        ImageLoader.getInstance().displayImage(Url, (ImageView) getView(viewId), options);
        return this;
    };

}
