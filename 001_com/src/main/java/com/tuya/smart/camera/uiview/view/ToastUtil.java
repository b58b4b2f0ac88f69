package com.tuya.smart.camera.uiview.view;

import android.app.Service;
import com.syteno.stencil.base.activity.BaseActivity;

/** Part of its module that the tree lacks: the members its callers use. */
public class ToastUtil {
    public ToastUtil() {
    }
    public static void showTipToast(BaseActivity arg0, int arg1, Object arg2) {
    }
    public static void showToast(Service arg0, Object arg1, int arg2, int arg3) {
    }
}
