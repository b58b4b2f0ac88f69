/*
 * Holds the state and helpers shared by the authorization-page layouts: the Activity, context and
 * SDK helper, the screen size in dp that positions page elements, and resource lookups. Subclasses
 * implement configAuthPage and quitLoginPage. init picks the portrait or landscape subclass from a
 * 0/1 flag.
 */
package com.brivatia.auth.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.Surface;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.brivatia.auth.R;
import com.brivatia.auth.listener.IPageUIClickListener;
import com.brivatia.auth.util.DisplayUtils;

/**
 * 公共配置类
 *
 */
@SuppressWarnings("all")
public abstract class BaseUIConfig {
    //屏幕高度/点的个数
    public int mScreenHeightDp;
    //屏幕宽度/点的个数
    public int mScreenWidthDp;

    /**
     * Public so that AuthClient can fill them in after reflective creation with the no-arg
     * constructor.
     */
    public Context mContext;
    public Activity mActivity;
    public PhoneNumberAuthHelper mAuthHelper;

    public BaseUIConfig() {
    }

    public BaseUIConfig(Activity activity, PhoneNumberAuthHelper helper) {
        mActivity = activity;
        // This constructor stores the application context, not the Activity.
        mContext = activity.getApplicationContext();
        mAuthHelper = helper;
    }

    /**
     * 根据手机当前的方向 orientation ，更新屏幕宽高
     */
    protected void updateScreenSize(int orientation) {

        //获取屏幕宽高
        int phoneHeightPixels = DisplayUtils.getPhoneHeightPixels(mContext);
        int phoneHeightDp = DisplayUtils.px2dp(mContext, phoneHeightPixels);
        int phoneWidthPixels = DisplayUtils.getPhoneWidthPixels(mContext);
        int phoneWidthDp = DisplayUtils.px2dp(mContext, phoneWidthPixels);
        // The display's actual rotation is the fallback when the requested orientation is neither
        // a landscape nor a portrait value.
        int screenRotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
        //获取当前的方向。（ 0或2：竖向，1或3：横屏 ）
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND)
            orientation = mActivity.getRequestedOrientation();
        // A requested landscape orientation maps to ROTATION_90 and a portrait one to
        // ROTATION_180, so the request overrides the device's current rotation. Example: with 360
        // by 780 dp measured and SENSOR_LANDSCAPE requested, width becomes 780 and height becomes
        // 360.
        switch (orientation) {

            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                screenRotation = Surface.ROTATION_90;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
                screenRotation = Surface.ROTATION_180;
                break;
            default:
                break;
        }

        switch (screenRotation) {
            case Surface.ROTATION_0:
                 /* Portrait · 保持原有的获取的高度/宽度 */
            case Surface.ROTATION_180:
                mScreenWidthDp = phoneWidthDp;
                mScreenHeightDp = phoneHeightDp;
                break;

            case Surface.ROTATION_90:
                /* Landscape */
            case Surface.ROTATION_270:
                /* Landscape*/
                mScreenWidthDp = phoneHeightDp;
                mScreenHeightDp = phoneWidthDp;
                break;
            default:
                break;
        }

    }

    public void hideLoading() {
        mAuthHelper.hideLoginLoading();
    }

    public void checkLoginEnable() {
        // Nothing is returned here; the SDK reports the result through the token listener
        // registered in AuthClient.
        mAuthHelper.checkEnvAvailable(2);
    }

    public abstract void configAuthPage(PageAttributes attributes, IPageUIClickListener modelListener);

    public void onResume() {
    }

    String getString(Object... msgs) {
        // Uses the privacy_name string resource as a format pattern filled with msgs.
        return String.format(mActivity.getResources().getString(R.string.privacy_name), msgs);
    }

    /**
     * 释放授权页面所占资源
     */
    public abstract void quitLoginPage();

    /**
     * 根据字符串资源id获取字符串
     */
    String getStringFromResId(int stringResId) {
        return mActivity.getResources().getString(stringResId);
    }

    /**
     * 根据颜色资源id获取颜色值
     */
    int getColor(int colorResId) {
        return mActivity.getResources().getColor(colorResId);
    }

    /**
     * Flag 0 gives the portrait layout, 1 gives the landscape layout, and any other value gives
     * null.
     */
    public static BaseUIConfig init(int flag, Activity activity, PhoneNumberAuthHelper mPhoneNumberAuthHelper) {
        switch (flag) {
            case 0:
                return new FullPortConfig(activity, mPhoneNumberAuthHelper);
            case 1:
                return new FullLandConfig(activity, mPhoneNumberAuthHelper);
            default:
                break;
        }
        return null;
    }
}
