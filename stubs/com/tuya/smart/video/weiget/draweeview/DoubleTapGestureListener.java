package com.tuya.smart.video.weiget.draweeview;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Stand-in for the camera SDK's zoomable-image widgets, which can't be had here: only the members
 * the project calls. A double tap switches the view between its normal size and the controller's
 * largest zoom.
 */
public class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final ZoomableDraweeView view;

    public DoubleTapGestureListener(ZoomableDraweeView view) {
        this.view = view;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            view.toggleZoom();
        }
        return true;
    }
}
