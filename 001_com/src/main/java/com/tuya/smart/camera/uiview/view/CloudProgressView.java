package com.tuya.smart.camera.uiview.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Part of its module that the tree lacks: the members its callers use. */
public class CloudProgressView extends View {
    public CloudProgressView(Context arg0) {
        super(arg0);
    }
    public CloudProgressView(Context arg0, AttributeSet arg1) {
        super(arg0, arg1);
    }
    public Dialog getAlertDialog() {
        return null;
    }
    public void hideDialog() {
    }
    public Object hideProgressText(Object arg0) {
        return null;
    }
    public boolean isShow() {
        return false;
    }
    public void isShowCancel(boolean arg0) {
    }
    public void onDestroy() {
    }
    public Object setCancelTxt(Object arg0) {
        return null;
    }
    public void setOnCancelListener(CloudProgressView.OnCancelListener arg0) {
    }
    public Object setProgressTxt(Object arg0, Object arg1) {
        return null;
    }
    public void setProgressWithAnimation(int arg0, String arg1) {
    }
    public void showDialog() {
    }

    public interface OnCancelListener {
        default void finishActivity() {
        }
        default void hideDownloadDialog() {
        }
        default void onCancel() {
        }
        default void onDestroy() {
        }
        default void showDownloadProgress(int arg0) {
        }
        default Object getCcv_content_image() {
            return null;
        }
        default Object getIntent() {
            return null;
        }
        default Object setResult(Object arg0, Object arg1) {
            return null;
        }
    }
}
