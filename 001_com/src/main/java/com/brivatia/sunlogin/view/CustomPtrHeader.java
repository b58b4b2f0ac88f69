/*
 * Draws a pull-to-refresh header for the cube-views PtrFrameLayout: a view that flips as the pull
 * crosses the refresh offset, and a progress view shown while refreshing. The PtrUIHandler
 * callbacks move it through its states in order. Reset hides both views, prepare shows only the
 * rotate view, begin swaps it for the progress view, and complete hides both again. Both flip
 * animations are built in advance from mRotateAniTime, so they must be rebuilt whenever that time
 * changes.
 */
package com.brivatia.sunlogin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.R;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class CustomPtrHeader extends FrameLayout implements PtrUIHandler {

    private View mProgress;
    private View mRotateView;
    /**
     * Duration in milliseconds of both flips. It is overridden by the styled attribute when
     * present, and by setRotateAniTime.
     */
    private int mRotateAniTime = 150;
    private RotateAnimation mFlipAnimation;
    private RotateAnimation mReverseFlipAnimation;


    public CustomPtrHeader(Context context) {
        super(context);
        init(null);
    }

    public CustomPtrHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CustomPtrHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Reads index 0 of the PtrClassicHeader styleable and keeps 150 if it is absent. This must
        // run before buildAnimation so that the animations pick up the value.
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.PtrClassicHeader, 0, 0);
        if (arr != null) {
            mRotateAniTime = arr.getInt(0, mRotateAniTime);
            arr.recycle();
        }
        buildAnimation();
        View header = LayoutInflater.from(getContext()).inflate(com.brivatia.sunlogin.R.layout.header_view, this);
        mProgress = header.findViewById(com.brivatia.sunlogin.R.id.g_loading_view);
        mRotateView = header.findViewById(com.brivatia.sunlogin.R.id.header_rotate_view);
        resetView();
    }

    private void buildAnimation() {
        // Both flips pivot on the view's centre. fillAfter holds the view at -180 degrees after
        // the flip, which is where the reverse flip starts.
        mFlipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mFlipAnimation.setInterpolator(new LinearInterpolator());
        mFlipAnimation.setDuration(mRotateAniTime);
        mFlipAnimation.setFillAfter(true);

        mReverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
        mReverseFlipAnimation.setDuration(mRotateAniTime);
        mReverseFlipAnimation.setFillAfter(true);
    }

    private void hideRotateView() {
        // Clearing the animation drops the held angle, so the view is unrotated when it reappears
        // on the next prepare.
        mRotateView.clearAnimation();
        mRotateView.setVisibility(View.INVISIBLE);
    }

    private void resetView() {
        hideRotateView();
        mProgress.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        resetView();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        mProgress.setVisibility(View.INVISIBLE);
        mRotateView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        hideRotateView();
        mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        hideRotateView();
        mProgress.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // A flip starts only when the pull crosses the refresh offset while the finger is down in
        // PREPARE status. With an offset of 100, moving from 105 to 95 starts the reverse flip and
        // moving from 95 to 105 starts the forward flip. Landing exactly on 100 starts neither,
        // and the next move decides.
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();

        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                if (mRotateView != null) {
                    mRotateView.clearAnimation();
                    mRotateView.startAnimation(mReverseFlipAnimation);
                }
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                if (mRotateView != null) {
                    mRotateView.clearAnimation();
                    mRotateView.startAnimation(mFlipAnimation);
                }
            }
        }
    }

    public void setRotateAniTime(int time) {
        // Zero and unchanged values are ignored. Any other value rebuilds both animations, and the
        // change shows at the next flip.
        if (time == mRotateAniTime || time == 0) {
            return;
        }
        mRotateAniTime = time;
        buildAnimation();
    }
}
