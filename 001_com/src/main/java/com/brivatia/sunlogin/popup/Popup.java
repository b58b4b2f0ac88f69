/*
 * Base PopupWindow that inflates a layout, sets it as content and passes it to onInitView for
 * subclasses to wire up. The resource constructors call onInitView before any subclass constructor
 * body or field initializer runs. There are two ways to place the window: show pins it to the
 * top-left of the anchor's window, and showWithConfiguration sizes the width through DeviceHelper,
 * adds the popup animation and anchors to the bottom end. Both store the anchor as mToken for
 * getToken.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.util.DeviceHelper;

public class Popup extends PopupWindow {

    protected Context mContext;
    protected View mToken;
    private View mViewContent;

    public Popup(Context context) {
        super(context);
        // Clears any background so subclasses choose their own. The resource constructors run this
        // first.
        setBackgroundDrawable(null);
        mContext = context;
    }

    public Popup(Context context, int resource) {
        this(context);
        mViewContent = LayoutInflater.from(context).inflate(resource, null);
        setContentView(mViewContent);
        // Full screen by default; subclasses may change the size after super returns.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Runs while the subclass is still being built: any field it assigns must have no
        // initializer in the subclass, or that initializer would overwrite it afterwards.
        onInitView(mViewContent);
    }

    public Popup(Context context, int resource, int width, int height) {
        this(context);
        mViewContent = LayoutInflater.from(context).inflate(resource, null);
        setContentView(mViewContent);
        setWidth(width);
        setHeight(height);
        onInitView(mViewContent);
    }

    /**
     * @param view 可以获取窗口焦点的View(Window中的)
     */
    public void show(View view) {
        mToken = view;
        showAtLocation(mToken, Gravity.TOP | Gravity.LEFT, 0, 0);
    }

    public View getToken() {
        return mToken;
    }

    public void onConfigurationChange(Configuration newConfig) {
        if (DeviceHelper.isTablet(getContext())) {
            // Tablets only: the width follows the new configuration and the height stays the same.
            update(getDisplayWidth(newConfig), getHeight());
        }
    }

    protected void showWithConfiguration(View parent) {
        showWithConfiguration(parent, getContext().getResources().getConfiguration());
    }

    protected void showWithConfiguration(View parent, Configuration configuration) {
        mToken = parent;
        setWidth(DeviceHelper.getDisplayWidth(configuration, getContext(), true));
        setAnimationStyle(R.style.anim_popup_dir);
        showAtLocation(parent, Gravity.END | Gravity.BOTTOM, 0, 0);
    }

    protected int getDisplayWidth() {
        return getDisplayWidth(getContext().getResources().getConfiguration());
    }

    protected int getDisplayWidth(Configuration configuration) {
        return DeviceHelper.getDisplayWidth(configuration, getContext(), true);
    }

    public Context getContext() {
        return mContext;
    }

    public View getRootView() {
        return mViewContent != null ? mViewContent : null;
    }

    /**
     * Empty hook. Only the resource constructors call it, passing the inflated content.
     */
    protected void onInitView(View view) {

    }
}
