/*
 * Configures the SDK's full-screen portrait authorization page and routes its events to an
 * IPageUIClickListener. configAuthPage measures the screen and derives offsets from a unit equal
 * to a tenth of the usable height. It may register a custom XML layout whose listed views report
 * clicks through onClick, and in non-binding mode it adds its own switch-login text beside the
 * phone number. isBindMobile chooses between two layouts: binding mode hides the logo and uses the
 * SDK's own switch row, while the other mode shows the logo and the custom switch view.
 * actionListener is shared by all these callbacks.
 */
package com.brivatia.auth.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.brivatia.auth.listener.IPageUIClickListener;
import com.brivatia.auth.util.DisplayUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授权页UI配置 - 全屏显示（竖屏）
 */
public class FullPortConfig extends BaseUIConfig implements View.OnClickListener {
    /**
     * Set on each configAuthPage call; every callback null-checks it, so a null listener simply
     * drops events.
     */
    private IPageUIClickListener actionListener;

    /**
     * Used by AuthClient's reflective creation; the caller then fills mContext, mActivity and
     * mAuthHelper.
     */
    public FullPortConfig() {
    }

    public FullPortConfig(Activity activity, PhoneNumberAuthHelper phoneNumberAuthHelper) {
        super(activity, phoneNumberAuthHelper);
    }

    @Override
    public void configAuthPage(PageAttributes attributes, IPageUIClickListener listener) {
        actionListener = listener;
        //更新界面宽高
        updateScreenSize(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        // Example with mScreenHeightDp 730: unit is 68. In binding mode the number field sits at
        // 136, the slogan at (int)(51+136)=187, the login button at (int)(108.8+136)=244, and the
        // privacy text at 299 from the bottom. Otherwise these are 163, 203, 271 and a fixed 50.
        int unit = (mScreenHeightDp - 50) / 10;
        double mServiceNumRate = 2.0;
        if (!attributes.isBindMobile()) {
            mServiceNumRate = 2.4;
        }

        double mLogoBlowSwitchRate = 0.75;
        if (!attributes.isBindMobile()) {
            mLogoBlowSwitchRate = 0.6;
        }

        int numFieldOffsetY = (int) (mServiceNumRate * unit);
        // Slogan and login button are placed relative to the number field, so changing the number
        // rate moves them too.
        int logoBlowSwitch = (int) (mLogoBlowSwitchRate * unit + numFieldOffsetY);
        double mLogBtnBlowLogoRate = 1.6;
        double mPrivacyBlowCheckboxRate = 2.4;

        //判断是否配置自定义控件
        if (attributes.getCustomLayoutId() != 0) {
            mAuthHelper.removeAuthRegisterXmlConfig();
            mAuthHelper.removeAuthRegisterViewConfig();
            mAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder().setLayout(attributes.getCustomLayoutId(), new AbstractPnsViewDelegate() {
                @Override
                public void onViewCreated(View view) {
                    // Each listed id must exist in the inflated layout, because the result of
                    // findViewById is used directly; clicks go to this class's onClick.
                    if (attributes.getCustomLayoutViews() != null && attributes.getCustomLayoutViews().length > 0) {
                        for (int i = 0; i < attributes.getCustomLayoutViews().length; i++) {
                            findViewById(attributes.getCustomLayoutViews()[i]).setOnClickListener(FullPortConfig.this);
                        }
                    }
                }
            }).build()
            );
        }
        // Non-binding mode places a text view beside the number, registered under the name
        // switch_login, and the SDK's own switch row is hidden further down. Binding mode uses
        // that row instead.
        if (!attributes.isBindMobile()) {
            //切换账号自定义布局
            mAuthHelper.addAuthRegistViewConfig("switch_login", new AuthRegisterViewConfig.Builder()
                    .setView(initSwitchView(attributes.getPhoneNumSizeDp(), attributes.getSwitchText(), attributes.getSwitchTextDp(), attributes.getSwitchTextColor(), numFieldOffsetY))
                    .setRootViewId(0)
                    .setCustomInterface(new CustomInterface() {
                        @Override
                        public void onClick(Context context) {
                            if (actionListener != null) {
                                actionListener.onSwitchLoginClick();
                            }
                        }
                    }).build());
        }
        //使用监听，监听授权页面各种事件
        mAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonObj) {
                // Blank JSON leaves jsonParam null, while malformed JSON becomes an empty object.
                // For 700002 the first case shows no toast and the second does, because optBoolean
                // returns false for a missing key.
                JSONObject jsonParam = null;
                try {
                    if (!TextUtils.isEmpty(jsonObj)) {
                        jsonParam = new JSONObject(jsonObj);
                    }
                } catch (JSONException e) {
                    jsonParam = new JSONObject();
                }
                if ("700000".equalsIgnoreCase(code)) {
                    //取消按钮
                    if (actionListener != null) {
                        actionListener.onUserCancel();
                    }
                } else if ("700001".equalsIgnoreCase(code)) {
                    //切换到其他登录方式
                    if (actionListener != null) {
                        actionListener.onSwitchBindClick();
                    }
                } else if ("700002".equalsIgnoreCase(code)) {
                    //checkbox状态
                    if (jsonParam != null && !jsonParam.optBoolean("isChecked")) {
                        Toast.makeText(mContext, attributes.getPrivacyToast(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // The logo is hidden in binding mode, the checkbox is always shown, and the privacy text's
        // bottom offset depends on the mode, as in the example above.
        mAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                //授权页图片配置
                .setPageBackgroundPath(attributes.getPageBackgroundPath())
                //如果背景图片亮色，则statusBar字体颜色为dark；背景图片暗色，则statusBar字体颜色为light
                .setLightColor(attributes.isLightColor())
                .setNavReturnImgPath(attributes.getNavReturnPath())
                .setNavColor(getColor(attributes.getNavColor()))
                .setNavReturnHidden(attributes.isHideNavReturn())
                .setNavReturnImgHeight(48)
                .setNavReturnImgWidth(32)
                .setNavReturnScaleType(ImageView.ScaleType.CENTER)

                .setNavText(getStringFromResId(attributes.getNavTitleText()))
                .setNavTextColor(getColor(attributes.getNavTitleTextColorId()))
                .setNavTextSizeDp(attributes.getNavTitleTextSizeDp())
                .setStatusBarColor(getColor(attributes.getNavColor()))
                .setWebNavReturnImgPath(attributes.getWebReturnImagePath())

                //显示服务提供厂商配置
                .setSloganOffsetY(logoBlowSwitch)
                .setSloganTextColor(getColor(attributes.getServerProviderTextColorId()))
                .setSloganTextSizeDp(attributes.getServerProviderTextSizeDp())

                .setLogoWidth(80)
                .setLogoHeight(80)
                .setLogoImgPath(attributes.getAppLogo())
                .setLogoHidden(attributes.isBindMobile())
                .setNumFieldOffsetY(numFieldOffsetY)
                .setNumberColor(getColor(attributes.getPhoneNumColorId()))
                .setNumberSizeDp(attributes.getPhoneNumSizeDp())
                .setLogBtnOffsetY((int) (mLogBtnBlowLogoRate * unit + numFieldOffsetY))
                .setLogBtnBackgroundPath(attributes.getLogBtnBackgroundPath())
                .setLogBtnText(getStringFromResId(attributes.getLoginBtnText()))
                .setLogBtnTextSizeDp(attributes.getLoginBtnSizeDp())
                .setLogBtnTextColor(getColor(attributes.getLoginBtnColorId()))

                .setSwitchAccHidden(!attributes.isBindMobile())
                .setSwitchAccText(attributes.getSwitchText())
                .setSwitchAccTextSizeDp(attributes.getSwitchTextDp())
                .setSwitchAccTextColor(getColor(attributes.getSwitchTextColor()))
                .setSwitchOffsetY_B(70)


                .setCheckBoxWidth(15)
                .setCheckBoxHeight(15)
                .setUncheckedImgPath(attributes.getUnCheckedDrawablePath())
                .setCheckedImgPath(attributes.getCheckedDrawablePath())
                .setCheckboxHidden(false)
                .setPrivacyOffsetY_B(attributes.isBindMobile() ? (int) (numFieldOffsetY + unit * mPrivacyBlowCheckboxRate) : 50)
                .setPrivacyBefore(getStringFromResId(attributes.getAgreePrivacyTip()))
                .setAppPrivacyColor(getColor(attributes.getAgreePrivacyTipColorId()), getColor(attributes.getPrivacyTipColorId()))
                .setAppPrivacyOne(getStringFromResId(attributes.getPrivacyOneTip()), attributes.getPrivacyOneUrl())
                .setAppPrivacyTwo(getStringFromResId(attributes.getPrivacyTwoTip()), attributes.getPrivacyTwoUrl())
                .setLogBtnToastHidden(true)

                //授权页进出动画
                .setAuthPageActIn(attributes.getAnimationIn(), attributes.getAnimationOut())
                .setAuthPageActOut(attributes.getAnimationIn(), attributes.getAnimationOut())
                //运营商协议名称前后缀
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
                .create());
    }


    /**
     * Builds the switch-login label to the right of the phone number. Its left margin is the
     * midpoint of the screen width and DisplayUtils.numW in pixels, plus 8 dp; its top margin is
     * numFieldOffsetY converted from dp. Example: a 1080 px screen and a numW of 400 give a left
     * margin of 740 px plus 8 dp.
     */
    protected View initSwitchView(int numSizeDp, String mSwitchText, int swSizeDp, int colorId, int numFieldOffsetY) {
        TextView switchTextView = new TextView(mActivity);
        int realNumWidth = (int) ((DisplayUtils.getPhoneWidthPixels(mActivity) + DisplayUtils.numW(mActivity, numSizeDp)) / 2.0f);
        int numTop = DisplayUtils.dp2px(mActivity, numFieldOffsetY);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(realNumWidth + DisplayUtils.dp2px(mActivity, 8.0f), numTop, 0, 0);
        switchTextView.setText(mSwitchText);
        // Top padding is DisplayUtils.paddingTop plus a fixed 10 px.
        switchTextView.setPadding(0, (int) DisplayUtils.paddingTop(mActivity, numSizeDp, mSwitchText, swSizeDp) + 10, 0, 0);
        // colorId is a color resource id, resolved through mContext.
        switchTextView.setTextColor(mContext.getResources().getColor(colorId));
        // swSizeDp is applied in sp units, not dp.
        switchTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, swSizeDp);
        switchTextView.setLayoutParams(layoutParams);
        return switchTextView;
    }

    @Override
    public void quitLoginPage() {
        mAuthHelper.quitLoginPage();
    }

    @Override
    public void onClick(View view) {
        if (actionListener != null) {
            // Forwards the clicked view's id, then SensorsDataAutoTrackHelper.trackViewOnClick
            // records the click for analytics.
            actionListener.onPageClick(view.getId());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }
}
