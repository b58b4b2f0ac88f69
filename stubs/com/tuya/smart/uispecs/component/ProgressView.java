package com.tuya.smart.uispecs.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class ProgressView extends View {
    public ProgressView(Context arg0) {
        super(arg0);
    }
    public ProgressView(Context arg0, AttributeSet arg1) {
        super(arg0, arg1);
    }
    public void hideDialog() {
    }
    public boolean isShow() {
        return false;
    }
    public void onDestroy() {
    }
    public void setDialogCannotCancel() {
    }
    public void showDialog() {
    }
    public void showProgress(int arg0, long arg1) {
    }
    public void showTip(String arg0) {
    }
}
