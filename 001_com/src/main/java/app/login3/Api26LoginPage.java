/*
 * Builds the landscape one-tap login screen by filling an AuthUIConfig for the
 * PhoneNumberAuthHelper, with vertical positions derived from the box size that adjustOrientation
 * computes. On API 26 only, configure saves the activity's requested orientation, forces the
 * activity into sensor landscape and tells the SDK page to follow the activity, and
 * restoreOrientation later puts the saved value back. configure therefore has to run before
 * restoreOrientation, while quit hands the closing of the page to the helper.
 */
package app.login3;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;

import app.auth.listener.ProgressListener;

import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * 横屏授权页，对 Android 8.0 的方向做了适配
 */

public class Api26LoginPage extends LoginPage {

    /*   保存方向   */
    public int savedOrientation;

    public Api26LoginPage(Activity activity, PhoneNumberAuthHelper authHelper) {
        super(activity, authHelper);
    }

    /*
     *   配置登陆页面
     *   @param config 登录页面配置
     *   @param listener 登录页面点击事件监听
     * */
    @Override
    public void configure(LoginConfig config, ProgressListener listener) {
        // Clears XML and view registrations left on the shared helper by an earlier configure,
        // such as the custom layout and switch button that CustomLoginPage adds, so this page
        // shows only the SDK's own widgets.
        authHelper.removeAuthRegisterXmlConfig();
        authHelper.removeAuthRegisterViewConfig();
        /** 处理 android 8.0 的方向问题*/
        int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        // On API 26 the activity itself is put into sensor landscape and the page is given
        // SCREEN_ORIENTATION_BEHIND, which adjustOrientation resolves back to the activity's
        // requested orientation, so both end up as sensor landscape; on any other level the page
        // requests sensor landscape directly.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // Kept in a field so restoreOrientation can return the activity to what it requested
            // before this page was configured.
            savedOrientation = activity.getRequestedOrientation();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            orientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        }
        // Must run before deltaUnit is computed because it sets boxHeight; for a landscape request
        // it stores the measured width in dp there.
        adjustOrientation(orientation);
        // Splits the box height minus 50 dp into ten integer units that place each widget; for
        // example boxHeight 360 gives 31, so the logo sits 15, the slogan 62, the number 86, the
        // login button 124 and the switch button 170 dp below the nav bar, with a 37 dp tall login
        // button.
        int deltaUnit = (boxHeight - 50) / 10;   /** 计算分几份 **/
        // 自定义授权页面样式
        AuthUIConfig uiConfig = new AuthUIConfig.Builder()
                .setPageBackgroundPath(config.getBgName()) // 界面背景图片
                .setNavColor(getColor2(config.getBgColor())) // 导航栏颜色
                .setNavReturnHidden(false) // 是否隐藏返回按钮，配置为true不显示
                .setNavText(getString3(config.getTitleRes())) // 导航栏标题文字内容
                .setNavTextColor(getColor2(config.getTitleColor())) // 导航栏标题文字颜色
                .setNavTextSizeDp(config.getTitleSize())
                .setStatusBarColor(getColor2(config.getBgColor())) // 状态栏的颜色
                .setLogoWidth(50)  //Logo宽度
                .setLogoHeight(50)  // Logo高度
                .setLogoOffsetY((int) (0.5 * deltaUnit)) // Logo相对于导航栏下边缘的y偏移
                .setLogoImgPath(config.getLogoPath()) //Logo图片
                .setSloganHidden(false) // false 不隐藏自定义的标语Slogan
                .setSloganOffsetY(deltaUnit * 2) //Slogan 控件相对于导航栏下边缘y的偏移
                .setSloganText(getString3(config.getPageTitleRes()))  // 显示标语内容
                .setSloganTextColor(getColor2(config.getSubtitleColor())) //标语文字颜色
                .setSloganTextSizeDp(config.getSubtitleSize())
                .setNumFieldOffsetY((int) (2.8 * deltaUnit)) // 手机号字段 相对于导航栏下边缘y的偏移
                .setNumberColor(getColor2(config.getDarkColor()))
                .setNumberSizeDp(config.getBtnTextSize())
                .setSwitchAccHidden(false)// 隐藏切换账号按钮，默认不隐藏
                .setSwitchOffsetY((int) (deltaUnit * 5.5))  // 切换账号按钮相对于导航栏下边缘偏移
                .setLogBtnOffsetY(deltaUnit * 4) //登录按钮相对于导航栏边缘y的偏移
                .setLogBtnHeight((int) (1.2 * deltaUnit))
                .setLogBtnMarginLeftAndRight((boxHeight - 339) / 2)
                .setPrivacyMargin(115)
                .setLogBtnWidth(339)
                .setLogBtnBackgroundPath(config.getBtnBg())  // 登录按钮背景
                .setLogBtnText(getString3(config.getLoginTextRes())) // 登录按钮文字内容
                .setLogBtnTextSizeDp(config.getLoginTextSize())
                .setLogBtnTextColor(getColor2(config.getBtnTextColor())) // 登录按钮文字颜色

                .setCheckboxHidden(true) //隐藏复选框
                .setCheckboxHidden(true) //  Toast文案前的网关隐私协议复选框，默认显示；True，隐藏；false 显示
                .setPrivacyBefore(getString3(config.getAgreePrivacyRes())) //"我已阅读":复选框前面的文本内容
                .setAppPrivacyOne(getString3(config.getPrivacyTipRes()), config.getPrivacyTipText()) // "隐私保护指引"
                .setAppPrivacyTwo(getString3(config.getPrivacyLinkRes()), config.getPrivacyLinkText()) // “用户协议”
                .setAppPrivacyColor(getColor2(config.getUncheckedColor()), getColor2(config.getAgreeColor()))//"隐私协议其他文字颜色"  || "协议名称颜色 或者 运营商协议名称颜色 "
                .setLogBtnToastHidden(false)  // false，显示toast
                .setAuthPageActIn("in_activity", "out_activity") // 授权页面 弹出activity进入动画和退出动画
                .setAuthPageActOut("in_activity", "out_activity")
                .setVendorPrivacyPrefix("《")  // 运营商协议名称前缀符号
                .setVendorPrivacySuffix("》") // 运营商协议名称后缀符号
                .setPageBackgroundPath(config.getBgName())
                .setLogBtnBackgroundPath(config.getBtnBg())
                .setScreenOrientation(orientation) // 授权页面屏幕方向
                .create();  // 生成配置

        authHelper.setAuthUIConfig(uiConfig);   // 配置
    }

    @Override
    public void restoreOrientation() {
        super.restoreOrientation();
        // Acts only on API 26, matching the branch in configure, and skips the call when the
        // activity already requests the saved orientation.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                && savedOrientation != activity.getRequestedOrientation()) {
            activity.setRequestedOrientation(savedOrientation);
        }
    }

    @Override
    public void quit() {
        authHelper.quitLoginPage();
    }

}
