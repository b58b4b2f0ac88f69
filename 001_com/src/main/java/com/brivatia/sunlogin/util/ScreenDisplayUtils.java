/*
 * Switches an Activity's window between immersive full screen and normal display by combining
 * decor-view system UI visibility flags with window layout flags. setFullScreenStatus and
 * quitFullScreenStatus are the paired entry points: each sets the visibility flags first and then
 * calls setFullScreen or quitFullScreen for the window flag.
 */
package com.brivatia.sunlogin.util;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import com.brivatia.sunlogin.utils.UIUtils;

/**
 * 关于Android视图填充全屏工具类。
 */

public class ScreenDisplayUtils {

    /**
     * 全屏显示模式并且导航栏也隐藏掉
     *
     * @param mActivity 操作的Activity
     */
    public static void setFullScreenStatus(Activity mActivity) {
        // Sticky immersive mode lets an edge swipe show the bars only briefly. The two LAYOUT
        // flags keep content laid out as if the bars were hidden, so it does not shift when they
        // reappear.
        mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | // 沉浸式全屏
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |         // 防止视图抖动
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |     // 同setFullScreen方法
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |// 同hideNavigationBar方法
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN);
        setFullScreen(mActivity);
    }

    /**
     * 退全屏模式，也就是将屏幕边距兰全部显示出来。
     *
     * @param mActivity 操作的Activity
     */
    public static void quitFullScreenStatus(Activity mActivity) {
        // Replacing the whole visibility value with SYSTEM_UI_FLAG_VISIBLE drops every flag set by
        // setFullScreenStatus at once.
        mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        quitFullScreen(mActivity);
    }

    /**
     * 导航栏显示时将其隐藏掉
     *
     * @param mActivity 操作的Activity
     */
    public static void hideNavigationBar(Activity mActivity) {
        if (UIUtils.isNavigationBarShow(mActivity)) {
            // This replaces all current visibility flags with HIDE_NAVIGATION alone. With no
            // immersive flag, the system shows the bar again on the next touch.
            mActivity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * 先调用{@link #hideNavigationBar(Activity)}将底部导航栏隐藏，再调用
     * 此方法只是将顶部状态栏去掉
     *
     * @param mActivity 操作的Activity
     */
    public static void setFullScreen(Activity mActivity) {
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mActivity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    /**
     * 见此方法对应{@link #setFullScreen(Activity)}
     * 作用是对应{@link #setFullScreen(Activity)}正好相反。
     *
     * @param mActivity 操作Activity
     */
    public static void quitFullScreen(Activity mActivity) {
        final WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mActivity.getWindow().setAttributes(attrs);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
}
