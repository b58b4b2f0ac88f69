/*
 * Wraps one inflated View and serves as click and touch listener for the views under it,
 * forwarding each event to an optional sub-view listener. Subclasses attach this object to child
 * views by overriding the two init hooks, which the view-taking constructors call. Callbacks
 * receive the sender set by setSender, or this object when none is set, plus the child view. show
 * routes through setVisibility, which lets a prepare delegate update the view just before it
 * becomes visible.
 */
package com.brivatia.sunlogin.xmlview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.brivatia.sunlogin.interfaces.OnPrepareViewDelegate;
import com.brivatia.sunlogin.interfaces.OnSubViewClickListener;
import com.brivatia.sunlogin.interfaces.OnSubViewTouchListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class XmlView implements View.OnClickListener, View.OnTouchListener {
    private View mSelfView;
    private OnSubViewClickListener mSubViewClickListener;
    private OnSubViewTouchListener mOnSubViewTouchListener;
    private OnPrepareViewDelegate mOnPrepareViewDelegate;
    private Object mSender;

    /**
     * Leaves mSelfView null; methods that read the view need it, and only the other constructors
     * set it.
     */
    public XmlView() {
        super();
    }

    public XmlView(View view) {
        this.mSelfView = view;
        onInitView(view);
    }


    public XmlView(View view, Context context) {
        this.mSelfView = view;
        onInitView(view);
    }

    /**
     * These hooks run inside the constructor, before a subclass's own field initializers, so
     * overrides must not rely on subclass fields.
     */
    private void onInitView(View self) {
        onInitClickView(self, this);
        onInitTouchView(self, this);
    }

    /**
     * Empty by default; an override registers onClickListener (this object) on the child views
     * whose clicks should reach onClick.
     */
    protected void onInitClickView(View self, View.OnClickListener onClickListener) {
    }

    protected void onInitTouchView(View self, View.OnTouchListener onTouchListener) {
    }

    /**
     * The tracking call runs whether or not a click listener is set.
     */
    @Override
    public void onClick(View v) {
        if (mSubViewClickListener != null) {
            mSubViewClickListener.onSubViewClick(mSender == null ? this : mSender, v);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 单独的点击事件监听
     *
     * @param listener mSubViewClickListener
     */
    public void setOnSubViewClickListener(OnSubViewClickListener listener) {
        this.mSubViewClickListener = listener;
    }

    /**
     * 单独的准备事件监听
     *
     * @param delegate mOnPrepareViewDelegate
     */
    public void setOnPrepareViewDelegate(OnPrepareViewDelegate delegate) {
        this.mOnPrepareViewDelegate = delegate;
    }

    public void setOnSubViewTouchListener(OnSubViewTouchListener onSubViewTouchListener) {
        mOnSubViewTouchListener = onSubViewTouchListener;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Replaces this object as the first argument passed to the click, touch and prepare callbacks;
     * null restores this object.
     */
    public void setSender(Object sender) {
        this.mSender = sender;
    }

    public boolean isShow() {
        return mSelfView.getVisibility() == View.VISIBLE;
    }

    /**
     * The delegate is called only for VISIBLE, before the change, and again on each call even if
     * the view is already visible.
     */
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE && (mOnPrepareViewDelegate != null)) {
            mOnPrepareViewDelegate.onPrepareView(mSender == null ? this : mSender, mSelfView);
        }
        mSelfView.setVisibility(visibility);
    }

    /**
     * Returning false when no listener is set leaves the touch unconsumed, so the view goes on
     * with its normal handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mOnSubViewTouchListener != null)
            return mOnSubViewTouchListener.onSubViewTouch(mSender == null ? this : mSender, v, event);
        return false;
    }

    public View getView() {
        return mSelfView;
    }

    /**
     * Returns false when no view with this id lies under the wrapped view, or when performClick
     * reports that no click listener was called.
     */
    public boolean performSubViewClick(int id) {
        View subView = getView().findViewById(id);
        return subView != null && subView.performClick();
    }

}
