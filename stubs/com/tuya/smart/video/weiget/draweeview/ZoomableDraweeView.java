package com.tuya.smart.video.weiget.draweeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Stand-in for the camera SDK's zoomable-image widgets, which can't be had here: only the members
 * the project calls. A Fresco image view that passes its taps to a tap listener and zooms as a
 * whole (no panning).
 */
public class ZoomableDraweeView extends SimpleDraweeView {
    private AnimatedZoomableControllerSupport zoomableController = AnimatedZoomableControllerSupport.newInstance();
    private GestureDetector tapDetector;
    private boolean allowTouchInterceptionWhileZoomed = true;

    public ZoomableDraweeView(Context context) {
        super(context);
    }
    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZoomableController(AnimatedZoomableControllerSupport controller) {
        this.zoomableController = controller;
    }
    public void setAllowTouchInterceptionWhileZoomed(boolean allow) {
        this.allowTouchInterceptionWhileZoomed = allow;
    }
    public void setTapListener(GestureDetector.SimpleOnGestureListener listener) {
        tapDetector = listener == null ? null : new GestureDetector(getContext(), listener);
    }

    void toggleZoom() {
        float to = getScaleX() > 1f ? 1f : zoomableController.getMaxScaleFactor();
        animate().scaleX(to).scaleY(to).setDuration(200).start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!allowTouchInterceptionWhileZoomed && getScaleX() > 1f && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (tapDetector != null && tapDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event) || tapDetector != null;
    }
}
