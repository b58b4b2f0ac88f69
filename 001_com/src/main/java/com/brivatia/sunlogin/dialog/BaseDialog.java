package com.brivatia.sunlogin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brivatia.sunlogin.R;

/**
 * 对话框基类：统一主题，提供铺满窗口和全屏显示的设置
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.CustomDialogTheme);
    }

    /**
     * 对话框宽高铺满窗口，需在setContentView之后调用
     */
    protected void setLayoutParamsMatchParent() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    /**
     * @param fullScreen true时对话框以全屏显示，不露出状态栏和导航栏
     */
    protected void setRequestFullScreen(boolean fullScreen) {
        Window window = getWindow();
        if (window == null || !fullScreen) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
