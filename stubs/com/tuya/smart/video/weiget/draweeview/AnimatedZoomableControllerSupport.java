package com.tuya.smart.video.weiget.draweeview;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class AnimatedZoomableControllerSupport {
    public AnimatedZoomableControllerSupport() {
    }
    public static AnimatedZoomableControllerSupport newInstance() {
        return null;
    }
    public Object setMaxScaleFactor(Object arg0) {
        return null;
    }
}
