package com.tuya.smart.video.weiget.draweeview;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class DoubleTapGestureListener {
    public DoubleTapGestureListener() {
    }
    public DoubleTapGestureListener(Object arg0) {
    }
    public Object onDoubleTapEvent(Object arg0) {
        return null;
    }
}
