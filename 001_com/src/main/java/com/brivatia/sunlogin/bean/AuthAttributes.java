/*
 * Holds the settings for the one-tap login authorization page: the title bar, logo, phone number,
 * switch button, login button, privacy prompt and an optional custom layout. Most setters return
 * this so calls can be chained while the page is configured, and the getters hand the values back
 * unchanged. Text and color settings are mostly stored as int values, while image settings and the
 * switch text are strings.
 */
package com.brivatia.sunlogin.bean;

/**
 *一键登录授权页面的属性
 *
 */
public class AuthAttributes {

    private int navTitleText;   //授权页标题
    private int navTitleTextSizeDp;   //授权页标题文字大小(dp)
    private int navTitleTextColorId;    //授权页标题文字颜色id
    private int navColor;   //授权页导航栏颜色id
    private String navReturnImgPath;    //授权页导航栏返回按钮的图片资源路径
    private boolean isBindMobile;   //是否跳转到绑定手机号
    private String appLogo; //授权页中应用logo图片名路径

    private int phoneNumColorId;    //授权页手机号颜色id
    private int phoneNumSizeDp; //授权页手机号字体大小(dp)

    /**
     * Unlike the title and login button text, which are int values, this text is stored as a
     * string.
     */
    private String switchText;  //授权页切换按钮文字
    private int switchTextDp;   //授权页切换按钮文字大小(dp)
    private int switchTextColor;    //授权页切换按钮文字颜色

    private int loginBtnColorId;    //授权页登录按钮颜色id
    private String logBtnBackgroundPath;    //授权页登录按钮背景图片名
    private int loginBtnText;   //授权页登录按钮文字
    private int loginBtnSizeDp; //授权页登录按钮字体大小(dp)

    private int agreePrivacyTip;    //授权页同意协议文字
    private int agreePrivacyTipColorId; //授权页同意协议文字颜色id
    private int privacyToastId; //授权页协议toast内容

    /**
     * Ids of the views in the custom layout; null until set.
     */
    private int[] customLayoutViews;
    /**
     * Custom layout id; stays 0 until set.
     */
    private int customLayoutId;

    public int getAgreePrivacyTip() {
        return agreePrivacyTip;
    }

    public int getAgreePrivacyTipColorId() {
        return agreePrivacyTipColorId;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public int getCustomLayoutId() {
        return customLayoutId;
    }

    public int[] getCustomLayoutViews() {
        // Returns the stored array itself, not a copy.
        return customLayoutViews;
    }

    public String getLogBtnBackgroundPath() {
        return logBtnBackgroundPath;
    }

    public int getLoginBtnColorId() {
        return loginBtnColorId;
    }

    public int getLoginBtnSizeDp() {
        return loginBtnSizeDp;
    }

    public int getLoginBtnText() {
        return loginBtnText;
    }

    public int getNavColor() {
        return navColor;
    }

    public String getNavReturnImgPath() {
        return navReturnImgPath;
    }

    public int getNavTitleText() {
        return navTitleText;
    }

    public int getNavTitleTextColorId() {
        return navTitleTextColorId;
    }

    public int getNavTitleTextSizeDp() {
        return navTitleTextSizeDp;
    }

    public int getPhoneNumColorId() {
        return phoneNumColorId;
    }

    public int getPhoneNumSizeDp() {
        return phoneNumSizeDp;
    }

    public int getPrivacyToastId() {
        return privacyToastId;
    }

    public String getSwitchText() {
        return switchText;
    }

    public int getSwitchTextColor() {
        return switchTextColor;
    }

    public int getSwitchTextDp() {
        return switchTextDp;
    }

    public boolean isBindMobile() {
        return isBindMobile;
    }

    /**
     * Returns this so setters can be chained; every setter below does the same except
     * setBindMobile.
     */
    public AuthAttributes setAgreePrivacyTip(int agreePrivacyTip) {
        this.agreePrivacyTip = agreePrivacyTip;
        return this;
    }

    public AuthAttributes setAgreePrivacyTipColorId(int agreePrivacyTipColorId) {
        this.agreePrivacyTipColorId = agreePrivacyTipColorId;
        return this;
    }

    public AuthAttributes setAppLogo(String appLogo) {
        this.appLogo = appLogo;
        return this;
    }

    /**
     * Returns void, unlike the other setters, so it cannot be used inside a chain.
     */
    public void setBindMobile(boolean bindMobile) {
        isBindMobile = bindMobile;
    }

    public AuthAttributes setCustomLayoutId(int customLayoutId) {
        this.customLayoutId = customLayoutId;
        return this;
    }

    public AuthAttributes setCustomLayoutViews(int[] customViews) {
        // Keeps the caller's array, not a copy, so later changes by the caller show through
        // getCustomLayoutViews.
        this.customLayoutViews = customViews;
        return this;
    }

    public AuthAttributes setLogBtnBackgroundPath(String logBtnBackgroundPath) {
        this.logBtnBackgroundPath = logBtnBackgroundPath;
        return this;
    }

    public AuthAttributes setLoginBtnColorId(int loginBtnColorId) {
        this.loginBtnColorId = loginBtnColorId;
        return this;
    }

    public AuthAttributes setLoginBtnSizeDp(int loginBtnSizeDp) {
        this.loginBtnSizeDp = loginBtnSizeDp;
        return this;
    }

    public AuthAttributes setLoginBtnText(int loginBtnText) {
        this.loginBtnText = loginBtnText;
        return this;
    }

    public AuthAttributes setNavColor(int navColor) {
        this.navColor = navColor;
        return this;
    }

    public AuthAttributes setNavReturnImgPath(String navReturnImgPath) {
        this.navReturnImgPath = navReturnImgPath;
        return this;
    }

    public AuthAttributes setNavTitleText(int navTitleText) {
        this.navTitleText = navTitleText;
        return this;
    }

    public AuthAttributes setNavTitleTextColorId(int navTitleTextColorId) {
        this.navTitleTextColorId = navTitleTextColorId;
        return this;
    }

    public AuthAttributes setNavTitleTextSizeDp(int navTitleTextSizeDp) {
        this.navTitleTextSizeDp = navTitleTextSizeDp;
        return this;
    }

    public AuthAttributes setPhoneNumColorId(int phoneNumColorId) {
        this.phoneNumColorId = phoneNumColorId;
        return this;
    }

    public AuthAttributes setPhoneNumSizeDp(int phoneNumSizeDp) {
        this.phoneNumSizeDp = phoneNumSizeDp;
        return this;
    }

    public AuthAttributes setPrivacyToastId(int privacyToastId) {
        this.privacyToastId = privacyToastId;
        return this;
    }

    public AuthAttributes setSwitchText(String switchText) {
        this.switchText = switchText;
        return this;
    }

    public AuthAttributes setSwitchTextColor(int switchTextColor) {
        this.switchTextColor = switchTextColor;
        return this;
    }

    public AuthAttributes setSwitchTextDp(int switchTextDp) {
        this.switchTextDp = switchTextDp;
        return this;
    }
}
