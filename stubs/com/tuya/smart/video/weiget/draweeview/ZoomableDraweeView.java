package com.tuya.smart.video.weiget.draweeview;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class ZoomableDraweeView {
    private Object controller;
    public ZoomableDraweeView() {
    }
    public Object getController() {
        return controller;
    }
    public Object setAllowTouchInterceptionWhileZoomed(Object arg0) {
        return null;
    }
    public void setController(Object arg0) {
        this.controller = arg0;
    }
    public Object setTapListener() {
        return null;
    }
    public Object setZoomableController(Object arg0) {
        return null;
    }
}
