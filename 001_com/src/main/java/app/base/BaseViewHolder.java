package app.base;

import android.content.Context;

import android.text.Spanned;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

/**
 * Holder of one list row: finds the row's views by id once and keeps them, and sets their text,
 * images, visibility and clicks.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The row's context is its view's; the argument is taken for the adapters that pass it.
     */
    public BaseViewHolder(Context context, View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public <T extends View> T findView(int viewId) {
        return getView(viewId);
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public BaseViewHolder setText(int viewId, int textRes) {
        TextView view = getView(viewId);
        view.setText(textRes);
        return this;
    }

    public BaseViewHolder setTextValue(int viewId, CharSequence text) {
        return setText(viewId, text);
    }

    public BaseViewHolder setTextCharSequence(int viewId, CharSequence text) {
        return setText(viewId, text);
    }

    public BaseViewHolder setCharText(int viewId, CharSequence text) {
        return setText(viewId, text);
    }

    public BaseViewHolder setCharSequence(int viewId, CharSequence text) {
        return setText(viewId, text);
    }

    public BaseViewHolder setCharSequenceText(int viewId, CharSequence text) {
        return setText(viewId, text);
    }

    public BaseViewHolder setSpannedText(int viewId, Spanned text) {
        return setText(viewId, text);
    }

    public BaseViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    /** An image view shows the image; a badge that is a text (DeviceListAdapter2's iv_online) takes it as its background. */
    public BaseViewHolder setImageResource(int viewId, int resId) {
        View view = getView(viewId);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        } else {
            view.setBackgroundResource(resId);
        }
        return this;
    }

    public BaseViewHolder setImageRes(int viewId, int resId) {
        return setImageResource(viewId, resId);
    }

    /**
     * Loads the image at url into the view.
     */
    public BaseViewHolder setImage(int viewId, String url) {
        ImageView view = getView(viewId);
        Glide.with(view.getContext()).load(url).into(view);
        return this;
    }

    /**
     * Loads the image at url into the view, showing the placeholder until it arrives or when it fails.
     */
    public BaseViewHolder setImage(int viewId, int resId) {
        return setImageResource(viewId, resId);
    }

    public BaseViewHolder setImageUrl(int viewId, String url, int placeholder) {
        ImageView view = getView(viewId);
        Glide.with(view.getContext()).load(url).placeholder(placeholder).error(placeholder).into(view);
        return this;
    }

    public BaseViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public BaseViewHolder setBackgroundResource(int viewId, int backgroundRes) {
        return setBackgroundRes(viewId, backgroundRes);
    }

    /**
     * Shows the view, or removes it from the layout (GONE).
     */
    public BaseViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseViewHolder setVisibility(int viewId, boolean visible) {
        return setVisible(viewId, visible);
    }

    public BaseViewHolder setSelected(int viewId, boolean selected) {
        getView(viewId).setSelected(selected);
        return this;
    }

    public BaseViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public BaseViewHolder setOnClick(int viewId, View.OnClickListener listener) {
        return setOnClickListener(viewId, listener);
    }

    public BaseViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        getView(viewId).setOnLongClickListener(listener);
        return this;
    }
}
