/*
 * Base for the login page variants: it holds the activity, its application context, the
 * PhoneNumberAuthHelper and a box size in dp that adjustOrientation fills from the screen size and
 * a requested orientation. The shown subclasses call adjustOrientation at the start of configure
 * and then place widgets from boxHeight. create2 picks the subclass from a number.
 */
package app.login3;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.Surface;

import app.auth.listener.ProgressListener;
import app.ads2.ScreenUtils;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.brivatia.auth.R;

/**
 * 登录页面基类
 */

public abstract class LoginPage {
    /*   应用上下文   */
    public Context context;

    /** 授权页高度(dp) **/
    public int boxHeight;

    /** 授权页宽度(dp) **/
    public int boxWidth;

    /** 此页面的上层的页面 **/
    public Activity activity;

    /*   一键登录SDK   */
    public PhoneNumberAuthHelper authHelper;

    public LoginPage() {}

    /**
     *   初始化
     *   @param activity 上层页面
     *   @param authHelper 一键登录SDK
     * */
    public LoginPage(Activity activity, PhoneNumberAuthHelper authHelper) {
        // context is the application context, while colour and string lookups below go through the
        // activity's resources.
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.authHelper = authHelper;
    }

    /**
     *   恢复之前设置的方向
     * */
    public void restoreOrientation() {
        // none
    }

    /**
     *   配置登陆界面
     *   @param config 登录界面图标和资源文件配置
     *   @param callback 登录界面的点击事件监听
     * */
    public abstract void configure(LoginConfig config, ProgressListener callback);

    /**
     *   退出
     * */
    public abstract void quit();

    /**
     *   根据屏幕方向计算授权页的宽高
     *   @param orientation 请求的屏幕方向
     * */
    public void adjustOrientation(int orientation) {
        /* 屏幕高度和宽度(dp) */
        int height = ScreenUtils.px2dp(context, ScreenUtils.getScreenHeight(context));
        int width = ScreenUtils.px2dp(context, ScreenUtils.getScreenWidth(context));

        // The display's current rotation is kept only when the requested orientation below is
        // neither a landscape nor a portrait kind.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        /*  按请求的方向确定旋转角度   */

        if (orientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
            // BEHIND is resolved to what the activity itself requests, which lets Api26LoginPage
            // force the activity into landscape and have the box follow it.
            orientation = activity.getRequestedOrientation();
        }

        switch (orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                rotation = Surface.ROTATION_90;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
                // Portrait kinds map to ROTATION_180, which the next switch treats the same as
                // ROTATION_0.
                rotation = Surface.ROTATION_180;
                break;
        }

        // Landscape swaps the dimensions: a 360 x 640 dp screen with landscape requested gives
        // boxWidth 640 and boxHeight 360; any other rotation value leaves both fields as they
        // were.
        switch (rotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                boxWidth = width;
                boxHeight = height;
                break;
            case Surface.ROTATION_270:
            case Surface.ROTATION_90:
                boxWidth = height;
                boxHeight = width;
                break;
            default:
                break;
        }

    }

    /**
     *   获取颜色
     *   @param id 颜色id
     * */
    public int getColor2(int id) {
        return activity.getResources().getColor(id);
    }

    /**
     *   字符串格式化
     *   @param args 格式化参数
     * */
    public String formatPrivacyName(Object... args) {
        // Uses the privacy_name string resource as the format pattern, filled with args.
        return String.format(activity.getResources().getString(R.string.privacy_name), args);
    }

    /**
     *   获取资源文件中的字符串
     *   @param id 目标字符串
     * */
    public String getString3(int id) {
        return activity.getResources().getString(id);
    }

    /**
     *   隐藏登录加载框
     * */
    public void hideLoading() {
        authHelper.hideLoginLoading();
    }

    /**
     *   检测认证环境是否可用
     * */
    public void checkEnv() {
        authHelper.checkEnvAvailable(2);
    }

    public static LoginPage create2(int apiLevel, Activity ctx, PhoneNumberAuthHelper helper) {
        // 0 gives the portrait CustomLoginPage and 1 the landscape Api26LoginPage; any other value
        // returns null, which callers must check.
        switch (apiLevel) {
            case 0:
                return new CustomLoginPage(ctx, helper);
            case 1:
                return new Api26LoginPage(ctx, helper);
        }
        return null;
    }

}
