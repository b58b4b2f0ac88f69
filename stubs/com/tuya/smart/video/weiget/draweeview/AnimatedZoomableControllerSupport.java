package com.tuya.smart.video.weiget.draweeview;

/**
 * Stand-in for the camera SDK's zoomable-image widgets, which can't be had here: only the members
 * the project calls. Holds the largest zoom a ZoomableDraweeView may reach.
 */
public class AnimatedZoomableControllerSupport {
    private float maxScaleFactor = 2f;

    public static AnimatedZoomableControllerSupport newInstance() {
        return new AnimatedZoomableControllerSupport();
    }
    public void setMaxScaleFactor(float maxScaleFactor) {
        this.maxScaleFactor = maxScaleFactor;
    }
    public float getMaxScaleFactor() {
        return maxScaleFactor;
    }
}
