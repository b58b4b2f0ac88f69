/*
 * Implements the view-holder pattern for adapter rows. get either inflates a new row and stores
 * the holder in the row's tag, or recovers that holder from a recycled row and updates its
 * position. findView caches child lookups by id for each holder, and the chainable setters use it
 * to bind images, text and visibility. The image setters go through ImageLoader with one shared
 * placeholder and add a URI scheme for asset, content, drawable and file sources.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;

/***
 * 通用的ViewHolder
 */
public class ViewHolder2 {
    public final SparseArray<View> views;
    public View convertView;
    public int position;

    public ViewHolder2(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        views = new SparseArray<View>();

        // Passing false keeps the row detached while parent still supplies its layout params, as
        // list adapters require.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    /**
     * A non-null convertView must come from this class and the same layoutId, because layoutId is
     * ignored on reuse and the tag is cast to ViewHolder2.
     */
    public static ViewHolder2 get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        ViewHolder2 holder = null;
        if (convertView == null) {
            holder = new ViewHolder2(context, parent, layoutId, position);
        } else {
            holder = (ViewHolder2) convertView.getTag();
            holder.position = position;
        }
        return holder;
    }

    public View getConvertView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }


    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        // Each id is looked up once per row. A null result is stored too, but since get returns
        // null for it, it is looked up again on the next call.
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The unchecked cast means the caller's target type must match the real view class, or a
        // ClassCastException follows at the assignment.
        return (T) view;
    }


    public ViewHolder2 setImageBitmap2(int viewId, Bitmap bm) {
        ImageView view = findView(viewId);
        view.setImageBitmap(bm);
        return this;
    }

    public ViewHolder2 setImageResource2(int viewId, int resId) {
        ImageView view = findView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder2 setImageFromAssets(int viewId, String name) {
        ImageView view = findView(viewId);
        ImageLoader.loadUrlPlaceholder(view, "assets://" + name, R.drawable.a2n);
        return this;
    }

    public ViewHolder2 setImageFromContent(int viewId, int id) {
        ImageView view = findView(viewId);
        ImageLoader.loadUrlPlaceholder(view, "content://" + id, R.drawable.a2n);
        return this;
    }

    public ViewHolder2 setImageFromDrawable(int viewId, int id) {
        ImageView view = findView(viewId);
        ImageLoader.loadUrlPlaceholder(view, "drawable://" + id, R.drawable.a2n);
        return this;
    }

    public ViewHolder2 setImageFromFile(int viewId, String filename) {
        ImageView view = findView(viewId);
        ImageLoader.loadUrlPlaceholder(view, "file://" + filename, R.drawable.a2n);
        return this;
    }

    public ViewHolder2 setImageUrl(int viewId, String url) {
        ImageView view = findView(viewId);
        ImageLoader.loadUrlPlaceholder(view, url, R.drawable.a2n);
        return this;
    }

    public ViewHolder2 setText3(int viewId, String text) {
        TextView view = findView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder2 setTextRes(int viewId, int resId) {
        TextView view = findView(viewId);
        view.setText(resId);
        return this;
    }

    public ViewHolder2 setVisible(int viewId, boolean isVisible) {
        // Uses GONE rather than INVISIBLE, so a hidden view takes no layout space.
        findView(viewId).setVisibility(isVisible ? View.VISIBLE : View.GONE);
        return this;
    }
}
