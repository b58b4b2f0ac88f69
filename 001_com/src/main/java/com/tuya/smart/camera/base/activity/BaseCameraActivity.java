package com.tuya.smart.camera.base.activity;

import android.os.Bundle;

/** Part of its module that the tree lacks: the members its callers use. */
public class BaseCameraActivity {
    private Object requestedOrientation;
    public BaseCameraActivity() {
    }
    public void initToolbar() {
    }
    public void onBackPressed() {
    }
    public void onCreate(Bundle arg0) {
    }
    public void onDestroy() {
    }
    public void onPause() {
    }
    public void onResume() {
    }
    public void onStart() {
    }
    public Object getAlbum_opera() {
        return null;
    }
    public Object getAlbum_title() {
        return null;
    }
    public Object getCcv_content_image() {
        return null;
    }
    public Object getIntent() {
        return null;
    }
    public String getMDevId() {
        return null;
    }
    public Object getMToolBar() {
        return null;
    }
    public Object getRequestedOrientation() {
        return requestedOrientation;
    }
    public Object getResources() {
        return null;
    }
    public Object getString(Object arg0) {
        return null;
    }
    public Object getTv_record_cont() {
        return null;
    }
    public Object getTv_record_event() {
        return null;
    }
    public Object getTv_select_all() {
        return null;
    }
    public Object getTv_select_clear() {
        return null;
    }
    public Object getTv_sub_title() {
        return null;
    }
    public Object getView_calendar() {
        return null;
    }
    public Object setContentView(Object arg0) {
        return null;
    }
    public Object setDisplayHomeAsCancel(Object arg0) {
        return null;
    }
    public Object setMenu(Object arg0, Object arg1) {
        return null;
    }
    public void setRequestedOrientation(Object arg0) {
        this.requestedOrientation = arg0;
    }
}
