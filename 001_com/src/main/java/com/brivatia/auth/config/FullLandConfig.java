/*
 * Configures the SDK's full-screen landscape authorization page. It clears earlier custom views,
 * fixes the screen orientation, measures the screen, and derives every vertical offset from one
 * unit equal to a tenth of the usable height. On Android 8.0 the host Activity itself is locked to
 * landscape and the page follows it, so onResume later restores the Activity's previous
 * orientation.
 */
package com.brivatia.auth.config;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;

import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.brivatia.auth.listener.IPageUIClickListener;

/**
 * 授权页UI配置 - 全屏显示（横屏）
 */
public class FullLandConfig extends BaseUIConfig {

    /**
     * The Activity's requested orientation, saved before configAuthPage locks it; written only on
     * Android 8.0.
     */
    private int mOldScreenOrientation;

    public FullLandConfig(Activity activity, PhoneNumberAuthHelper phoneNumberAuthHelper) {
        super(activity, phoneNumberAuthHelper);
    }

    /**
     * 授权页面配置 - 全屏显示
     *
     * @param attributes 页面属性
     * @param listener   页面事件监听
     */
    @Override
    public void configAuthPage(PageAttributes attributes, IPageUIClickListener listener) {
        // Clears custom XML and view registrations left by an earlier configuration, since this
        // layout adds none.
        mAuthHelper.removeAuthRegisterXmlConfig();
        mAuthHelper.removeAuthRegisterViewConfig();
        int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        // Only API level 26 exactly takes this path; all other versions pass SENSOR_LANDSCAPE
        // straight to the page and leave the Activity's orientation alone.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            //Android 8.0 上先由 Activity 锁定横屏，授权页跟随 Activity 方向
            mOldScreenOrientation = mActivity.getRequestedOrientation();
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            // With BEHIND, updateScreenSize reads the orientation just requested on the Activity
            // instead of a fixed constant.
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        }
        //更新界面宽高
        updateScreenSize(screenOrientation);

        // Example: a 410 dp height gives unit 36, so logo offset 18, slogan 72, number field
        // (int)(2.8*36)=100, switch 198, and login button at 144 with height 43. The button's side
        // margin becomes (410-339)/2=35.
        int unit = (mScreenHeightDp - 50) / 10;
        double mServiceNumRate = 2.8;
        double mLogoBlowSwitchRate = 5.5;
        double mLogoTopRate = 1.2;
        int mLogoH = 50;
        mAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                //授权页图片配置
                .setPageBackgroundPath(attributes.getPageBackgroundPath())

                //导航栏配置
                .setNavColor(getColor(attributes.getNavColor()))
                .setNavReturnHidden(false)
                .setNavText(getStringFromResId(attributes.getNavTitleText()))
                .setNavTextColor(getColor(attributes.getNavTitleTextColorId()))
                .setNavTextSizeDp(attributes.getNavTitleTextSizeDp())
                .setStatusBarColor(getColor(attributes.getNavColor()))

                //logo配置
                .setLogoWidth(50)
                .setLogoHeight(mLogoH)
                .setLogoOffsetY((int) (0.5 * unit))
                .setLogoImgPath(attributes.getAppLogo())

                //显示服务提供厂商配置
                .setSloganHidden(false)
                .setSloganOffsetY(2 * unit)
                .setSloganText(getStringFromResId(attributes.getServerProviderText()))
                .setSloganTextColor(getColor(attributes.getServerProviderTextColorId()))
                .setSloganTextSizeDp(attributes.getServerProviderTextSizeDp())

                //显示手机号码配置
                .setNumFieldOffsetY((int) (mServiceNumRate * unit))
                .setNumberColor(getColor(attributes.getPhoneNumColorId()))
                .setNumberSizeDp(attributes.getPhoneNumSizeDp())

                //切换登录方式配置
                .setSwitchAccHidden(false)
                .setSwitchOffsetY((int) (mLogoBlowSwitchRate * unit))

                //登录按钮配置
                .setLogBtnOffsetY(4 * unit)
                .setLogBtnHeight((int) (mLogoTopRate * unit))
                .setLogBtnMarginLeftAndRight((mScreenHeightDp - 339) / 2)
                .setPrivacyMargin(50 + 65)
                .setLogBtnWidth(339)
                .setLogBtnBackgroundPath(attributes.getLogBtnBackgroundPath())
                .setLogBtnText(getStringFromResId(attributes.getLoginBtnText()))
                .setLogBtnTextSizeDp(attributes.getLoginBtnSizeDp())
                .setLogBtnTextColor(getColor(attributes.getLoginBtnColorId()))

                //隐私条款配置
                .setCheckboxHidden(true)
                .setCheckboxHidden(true)
                .setPrivacyBefore(getStringFromResId(attributes.getAgreePrivacyTip()))
                .setAppPrivacyOne(getStringFromResId(attributes.getPrivacyOneTip()), attributes.getPrivacyOneUrl())
                .setAppPrivacyTwo(getStringFromResId(attributes.getPrivacyTwoTip()), attributes.getPrivacyTwoUrl())
                .setAppPrivacyColor(getColor(attributes.getAgreePrivacyTipColorId()), getColor(attributes.getPrivacyTipColorId()))
                .setLogBtnToastHidden(false)

                //授权页进出动画
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                //运营商协议名称前后缀
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")

                .setScreenOrientation(screenOrientation)
                .create());
    }
    @Override
    public void quitLoginPage() {
        mAuthHelper.quitLoginPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume but changes the Activity only when the saved value differs from the
        // current request, so a repeat call with nothing changed does nothing.
        if (mOldScreenOrientation != mActivity.getRequestedOrientation()) {
            //恢复原来的屏幕方向
            mActivity.setRequestedOrientation(mOldScreenOrientation);
        }
    }
}
