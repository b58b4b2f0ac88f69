/*
 * Pull-to-refresh header that shows a flipping arrow while pulling and a loading view while
 * refreshing. The refresh frame calls its PtrUIHandler methods in turn. Prepare shows the arrow.
 * Position changes flip the arrow when the pull crosses the refresh offset. Begin swaps the arrow
 * for the loading view, and complete and reset hide both. The flip duration comes from the
 * ptr_rotate_ani_time attribute or from setRotateAniTime.
 */
package com.brivatia.sunlogin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;

import in.srain.cube.views.ptr.PtrUIHandler;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.R;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 用于Header的显示 主要是 Header 用来描述数据的加载 刷新
 */
public class CustomBizPtrHeader extends FrameLayout implements PtrUIHandler {
    private View mLoadingView;
    private View mRotateView;
    private RotateAnimation mFlipAnimation;
    private RotateAnimation mReverseFlipAnimation;
    /**
     * 150 ms unless the XML attribute or setRotateAniTime overrides it; both animation objects are
     * rebuilt whenever it changes.
     */
    private int mRotateAniTime = 150; // from face to back, or from back to face

    public CustomBizPtrHeader(Context context) {
        super(context);
        init(null);
    }

    public CustomBizPtrHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CustomBizPtrHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Flip turns the arrow from 0 to -180 degrees about its center, and the reverse flip turns it
     * back; fillAfter keeps the final angle after each animation ends.
     */
    private void buildAnimation() {
        mFlipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mFlipAnimation.setInterpolator(new LinearInterpolator());
        mFlipAnimation.setDuration(mRotateAniTime);
        mFlipAnimation.setFillAfter(true);

        mReverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
        mReverseFlipAnimation.setDuration(mRotateAniTime);
        mReverseFlipAnimation.setFillAfter(true);
    }

    /**
     * Clearing the animation first drops any angle held by fillAfter, so the arrow is upright when
     * shown again.
     */
    private void hideRotateView() {
        mRotateView.clearAnimation();
        mRotateView.setVisibility(INVISIBLE);
    }

    private void init(AttributeSet attrs) {
        // Attributes come from the library's PtrClassicHeader styleable; when the attribute is
        // absent, the current default of 150 is kept.
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.PtrClassicHeader, 0, 0);
        if (arr != null) {
            mRotateAniTime = arr.getInt(R.styleable.PtrClassicHeader_ptr_rotate_ani_time, mRotateAniTime);
            arr.recycle();
        }

        buildAnimation();
        // Inflating with this as root attaches the layout to the header, so the returned view is
        // this FrameLayout and each lookup searches the whole layout.
        View header = LayoutInflater.from(getContext()).inflate(com.brivatia.sunlogin.R.layout.biz_header_view, this);
        mLoadingView = header.findViewById(com.brivatia.sunlogin.R.id.loading_view);
        AVLoadingIndicatorView avi = (AVLoadingIndicatorView) header.findViewById(com.brivatia.sunlogin.R.id.g_loading_view);
        // The indicator id and its color are fixed here rather than read from attributes.
        avi.setIndicatorId(9);
        avi.setIndicatorColor(0xffb5b5b5);
        mRotateView = header.findViewById(com.brivatia.sunlogin.R.id.header_rotate_view);
        // The arrow and the loading view both start hidden until the frame prepares a refresh.
        resetView();
    }

    private void resetView() {
        hideRotateView();
        mLoadingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // Only a crossing between the last and the current position starts an animation, so
        // repeated calls on one side of the offset leave the arrow unchanged.
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();

        // Example with threshold 100: last 95, current 102 starts the flip; last 105, current 100
        // starts the reverse flip. A last position exactly at 100 triggers neither. Both
        // require a finger down and status 2.
        if (lastPos < mOffsetToRefresh && currentPos >= mOffsetToRefresh) {
            if (isUnderTouch && status == 2) {
                if (mRotateView != null) {
                    mRotateView.clearAnimation();
                    mRotateView.startAnimation(mFlipAnimation);
                }
            }
        } else if (lastPos > mOffsetToRefresh && currentPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == 2) {
                if (mRotateView != null) {
                    mRotateView.clearAnimation();
                    mRotateView.startAnimation(mReverseFlipAnimation);
                }
            }
        }
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // Refresh started: the arrow is hidden with its animation cleared, and the loading view
        // appears.
        hideRotateView();
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        hideRotateView();
        mLoadingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        // A new pull shows the arrow upright and keeps the loading view hidden.
        mLoadingView.setVisibility(View.INVISIBLE);
        mRotateView.setVisibility(VISIBLE);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        resetView();
    }

    public void setRotateAniTime(int time) {
        // Zero or an unchanged value is ignored, so setRotateAniTime(0) keeps 150; any other value
        // is stored and both animations are rebuilt with it.
        if (time == mRotateAniTime || time == 0) {
            return;
        }
        mRotateAniTime = time;
        buildAnimation();
    }
}
