package com.brivatia.sunlogin.popup;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 下拉弹窗的基类：持有所在的Activity，子类可按屏幕变化调整大小
 */
public class DropDownPopup extends PopupWindow {
    protected Activity mContext;

    public DropDownPopup(Activity activity, View contentView, int width, int height) {
        super(contentView, width, height);
        mContext = activity;
    }

    /**
     * 屏幕配置变化时调用，newConfig为新的宽度；默认不调整
     */
    public void onConfigurationChange(int newConfig) {
    }
}
