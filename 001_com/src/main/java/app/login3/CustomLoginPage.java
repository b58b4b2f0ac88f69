/*
 * Builds the portrait one-tap login screen on the PhoneNumberAuthHelper and routes its events to a
 * ProgressListener. configure can register an extra XML layout whose listed views report their ids
 * through onClick and callback.onProgress. It adds either its own switch-number TextView beside
 * the phone number or the SDK switch button, depending on config.isDark(), and maps SDK UI click
 * codes to connect, disconnect and privacy-toast actions. Last, it applies an AuthUIConfig whose
 * offsets come from the box height set by adjustOrientation.
 */
package app.login3;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.auth.listener.ProgressListener;
import app.ads2.ScreenUtils;

import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 竖屏授权页，支持自定义布局和切换号码
 */

public class CustomLoginPage extends LoginPage implements View.OnClickListener {

    /**
     * Set by configure and read by onClick, so clicks on the extra layout's views are reported
     * only once configure has run.
     */
    public ProgressListener callback;

    /**
     * Leaves activity, context and authHelper null; they must be assigned before configure, quit
     * or createSwitchView are used.
     */
    public CustomLoginPage() {}

    public CustomLoginPage(Activity activity, PhoneNumberAuthHelper authHelper) {
        super(activity, authHelper);
    }

    @Override
    public void configure(final LoginConfig config, ProgressListener listener) {
        callback = listener;
        // Sets boxHeight to the measured height in dp before deltaUnit reads it; a 640 dp tall
        // screen gives deltaUnit (640 - 50) / 10 = 59.
        adjustOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        int deltaUnit = (boxHeight - 50) / 10;
        // An extra layout id of 0 means no extra layout; only in that case are earlier
        // registrations left on the helper, otherwise they are cleared and this layout is
        // registered in their place.
        if (config.getExtraId() != 0) {
            authHelper.removeAuthRegisterXmlConfig();
            authHelper.removeAuthRegisterViewConfig();

            authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                    .setLayout(config.getExtraId(), new AbstractPnsViewDelegate() {
                        @Override
                        public void onViewCreated(View rootView) {
                            /*  注册点击事件 **/
                            if (config.getExtraIds() != null && config.getExtraIds().length > 0) {
                                for (int i = 0; i < config.getExtraIds().length; i++) {
                                    findViewById(config.getExtraIds()[i])
                                            .setOnClickListener(CustomLoginPage.this);
                                }
                            }
                        }
                    }).build());
        }

        boolean full = config.isDark();               // true 时隐藏Logo，使用SDK自带的切换按钮

        // With deltaUnit 59, a full page puts the number at 118, the slogan at 162, the login
        // button at 212 and privacy at 259 dp; otherwise the number is at 141, the slogan at 176
        // and the login button at 235 dp. The slogan, login button and privacy offsets are all
        // added to numberOffsetY, so moving the number moves them too.
        int numberOffsetY = (int) (deltaUnit * (full ? 2 : 2.4));
        int sloganOffsetY = (int) (deltaUnit * (full ? 0.75 : 0.6) + numberOffsetY);
        int loginBtnOffsetY = (int) (deltaUnit * 1.6 + numberOffsetY);
        int privacyOffsetY = (int) (numberOffsetY + deltaUnit * 2.4);

        // When not full, the SDK switch button is hidden by setSwitchAccHidden(!full) and this
        // TextView, placed at the number's offset, takes its place; its click calls onFinish on
        // the listener passed to configure, not on the callback field.
        if (!full) {
            AuthRegisterViewConfig registerViewConfig = new AuthRegisterViewConfig.Builder()
                    .setView(createSwitchView(config.getBtnTextSize(), config.getSwitchText()//控件文案
                            , config.getSwitchTextSize(), config.getLinkColor(), numberOffsetY))//控件颜色
                    .setRootViewId(0)
                    .setCustomInterface(new CustomInterface() {
                        @Override
                        public void onClick(Context context) {
                            if (listener != null) {
                                listener.onFinish();
                            }
                        }
                    })
                    .build();
            // Registered under the "switch_login" key with root view id 0.
            authHelper.addAuthRegistViewConfig("switch_login", registerViewConfig);
        }
        authHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonString) {
                JSONObject jsonObj = null;
                // An empty or null payload leaves jsonObj null, so no toast is shown; malformed
                // JSON becomes an empty object whose isChecked reads as false, so the toast is
                // shown.
                try {
                    if (!TextUtils.isEmpty(jsonString)) {
                        jsonObj = new JSONObject(jsonString);
                    }
                } catch (JSONException e) {
                    jsonObj = new JSONObject();
                }
                // Calling equalsIgnoreCase on the literal keeps a null code from throwing; it
                // simply matches no branch.
                if ("700000".equalsIgnoreCase(code)) {
                    if (listener != null)
                        listener.onDisconnected();
                } else if ("700001".equalsIgnoreCase(code)) {
                    if (listener != null)
                        listener.onConnected();

                } else if ("700002".equalsIgnoreCase(code)) {
                    // The toast appears only when a payload was given and its isChecked flag is
                    // absent or false; the SDK's own login toast is hidden in the config below.
                    if (jsonObj != null && !jsonObj.optBoolean("isChecked")) {//是否选中CheckBox
                        Toast.makeText(CustomLoginPage.this.context, config.getPrivacyToastRes(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Builds the page from the offsets computed above; privacy is placed privacyOffsetY from
        // the bottom on a full page and 50 otherwise, and the logo is hidden exactly when full is
        // true.
        AuthUIConfig uiConfig = new AuthUIConfig.Builder()
                .setPageBackgroundPath(config.getBgName())// 界面背景图片
                .setLightColor(config.isFullScreen()) // false，授权页P App前景色为深色；true，授权页App前景色为白色；影响状态栏颜色。
                .setNavReturnImgPath(config.getLeftIcon()) // 返回按钮图片
                .setNavColor(getColor2(config.getBgColor())) // 导航栏颜色
                .setNavReturnHidden(config.isShowLogo()) // 是否隐藏返回按钮
                .setNavReturnImgHeight(48) //返回按钮高度
                .setNavReturnImgWidth(32) // 返回按钮宽度
                .setNavReturnScaleType(ImageView.ScaleType.CENTER) //配置返回按钮图标填充模式
                .setNavText(getString3(config.getTitleRes())) // 导航栏标题文字内容
                .setNavTextColor(getColor2(config.getTitleColor())) // 导航栏标题文字颜色
                .setNavTextSizeDp(config.getTitleSize()) // 导航栏标题文字大小
                .setStatusBarColor(getColor2(config.getBgColor())) // 状态栏的颜色
                .setWebNavReturnImgPath(config.getBackIcon()) // H5返回按钮图标
                .setSloganOffsetY(sloganOffsetY)
                .setSloganTextColor(getColor2(config.getSubtitleColor())) //标语文字颜色
                .setSloganTextSizeDp(config.getSubtitleSize()) //标语文字大小
                .setLogoWidth(80)
                .setLogoHeight(80)
                .setLogoImgPath(config.getLogoPath()) // Logo图片
                .setLogoHidden(full) //Logo是否隐藏
                .setNumFieldOffsetY(numberOffsetY)
                .setNumberColor(getColor2(config.getDarkColor()))
                .setNumberSizeDp(config.getBtnTextSize())
                .setLogBtnOffsetY(loginBtnOffsetY)/*   登录距顶   */
                .setLogBtnBackgroundPath(config.getBtnBg())
                .setLogBtnText(getString3(config.getLoginTextRes())) // 登录按钮文字内容
                .setLogBtnTextSizeDp(config.getLoginTextSize())
                .setLogBtnTextColor(getColor2(config.getBtnTextColor())) // 登录按钮文字颜色
                .setSwitchAccHidden(!full) //控制是否隐藏SDK自带的切换按钮
                .setSwitchAccText(config.getSwitchText())// 切换账号按钮文字
                .setSwitchAccTextSizeDp(config.getSwitchTextSize())//切换按钮字体大小
                .setSwitchAccTextColor(getColor2(config.getLinkColor()))
                .setSwitchOffsetY_B(70)
                .setCheckBoxWidth(15)//CheckBox宽度，高度，可以自定义大小
                .setCheckBoxHeight(15)
                .setUncheckedImgPath(config.getUncheckedIcon())//未选中的Drawable
                .setCheckedImgPath(config.getCheckedIcon())//已选中的Drawable
                .setCheckboxHidden(false) // false 显示 CheckBox
                .setPrivacyOffsetY_B(full ? privacyOffsetY : 50) // 隐私政策的栏目距离底部的位置
                .setPrivacyBefore(getString3(config.getAgreePrivacyRes())) //"我已阅读":复选框前面的文本内容
                .setAppPrivacyColor(getColor2(config.getUncheckedColor()), getColor2(config.getAgreeColor()))//"隐私协议其他文字颜色"  || "协议名称颜色 或者 运营商协议名称颜色 "
                .setAppPrivacyOne(getString3(config.getPrivacyTipRes()), config.getPrivacyTipText()) // "隐私保护指引"
                .setAppPrivacyTwo(getString3(config.getPrivacyLinkRes()), config.getPrivacyLinkText()) // “用户协议”
                .setLogBtnToastHidden(true)  // true，隐藏toast
                .setAuthPageActIn(config.getEnterAnim(), config.getExitAnim()) // 授权页面 弹出activity进入动画和退出动画
                .setAuthPageActOut(config.getEnterAnim(), config.getExitAnim())
                .setVendorPrivacyPrefix("《")  // 运营商协议名称前缀符号
                .setVendorPrivacySuffix("》") // 运营商协议名称后缀符号
                .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) // 授权页面屏幕方向
                .create(); //生成配置

        authHelper.setAuthUIConfig(uiConfig);   // 配置
    }

    @Override
    public void quit() {
        authHelper.quitLoginPage();
    }

    /**
     *   创建一个切换号码按钮，位于手机号右侧
     *   @param numberSize 手机号文字大小
     *   @param title 按钮标题
     *   @param size 按钮文字大小
     *   @param color 按钮文字颜色
     *   @param offsetY 按钮上边距 dp
     * */
    public View createSwitchView(int numberSize, String title, int size, int color,
                                 int offsetY) {

        TextView view = new TextView(activity);
        // Treats the phone number as centred: half of the screen width plus the number's text
        // width, both in px, gives its right edge; a 1080 px screen and a 400 px number give 740
        // px, and 8 dp is then added as a gap.
        int offset = (int) ((ScreenUtils.getScreenWidth(activity)
                + ScreenUtils.getNumberTextWidth(activity, numberSize)) / 2f);// 手机号右侧位置
        // offsetY arrives in dp and is the same numberOffsetY given to the SDK number field, so
        // the button's top starts at the number row.
        int topMargin = ScreenUtils.dp2px(activity, offsetY);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rl.setMargins(offset + ScreenUtils.dp2px(activity, 8f), topMargin, 0, 0);
        view.setText(title);
        // Top padding is the value from getTextTopOffset for these two text sizes plus 10 px,
        // which moves the button text down relative to the number text.
        view.setPadding(0, (int) (ScreenUtils.getTextTopOffset(activity, numberSize, title, size)) + 10, 0, 0);
        // color is a resource id, not a colour value, and is resolved through the application
        // context.
        view.setTextColor(context.getResources().getColor(color));
        // The button text size is applied in sp.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        view.setLayoutParams(rl);
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Reports the clicked view's id; views bound in onViewCreated end up here, and nothing is
        // reported while callback is null.
        if (callback != null) {
            callback.onProgress(view.getId());
        }
        // Passes the view to the Sensors Data tracking helper after the callback has run.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
