/*
 * Holds the appearance and text settings for a login page: the title bar, provider label, phone
 * number, switch link, login button, privacy checkbox and terms, result messages, animations and
 * an optional custom layout. The outer class has only getters and a private constructor, so its
 * values can be set only through the nested Builder. Callers make a Builder, which starts with a
 * default for each setting, chain the group setters they need, and call build() to copy those
 * values into a new PageAttributes. Int fields hold either resource ids from R or sizes in dp, and
 * String fields hold names such as "icon_close".
 */
package com.brivatia.auth.config;

import com.brivatia.auth.R;

/**
 * Read-only snapshot made by Builder.build(). Nothing in this class changes a field after
 * construction, so the getters return exactly what the builder held when build() ran.
 */
public class PageAttributes {
    /**
     * Name given as text, unlike navTitleText and navTitleTextColorId below, which hold R ids. The
     * builder's default here is "icon_close".
     */
    private String navReturnPath;
    private int navTitleText;
    private int navTitleTextColorId;
    /**
     * Sizes ending in Dp are plain numbers, not resource ids. For example, the builder's default
     * of 20 is stored and returned as 20.
     */
    private int navTitleTextSizeDp;
    private String pageBackgroundPath;
    private int navColor;

    private int serverProviderText;//服务供应商
    private int serverProviderTextColorId;//服务供应商颜色
    private int serverProviderTextSizeDp;//服务供应商Size

    private int loginBtnSizeDp;//登录按钮文字size
    private String switchText;//切换
    private int switchTextDp;//切换SIZE
    private int switchTextColor;//切换颜色
    private String appLogo;
    private int phoneNumColorId;
    private int phoneNumSizeDp;

    private String logBtnBackgroundPath;
    private int loginBtnText;
    private int loginBtnColorId;
    private String unCheckedDrawablePath;
    private String checkedDrawablePath;
    /**
     * The m-prefixed privacy fields pair a text id with a URL string for each of two terms, while
     * privacyTipColorId holds a single colour that both terms share.
     */
    private int mPrivacyOneTip;
    private int privacyTipColorId;
    private String mPrivacyOneUrl;
    private int mPrivacyTwoTip;
    private String mPrivacyTwoUrl;
    private int agreePrivacyTipColorId;
    private int agreePrivacyTip;
    private int privacyToast;
    private int successTips;
    private int failTips;

    private String webReturnImagePath;

    private String animationIn;
    private String animationOut;
    private boolean hideNavReturn;
    private boolean lightColor;

    /**
     * Ids of views inside the custom layout, paired with customLayoutId. This stays null and
     * customLayoutId stays 0 unless the builder's customLayoutId method is called.
     */
    private int[] customLayoutViews;
    private int customLayoutId;

    private boolean mIsBindMobile;

    /**
     * Private, so instances come only from Builder.build(), which sets every field directly.
     */
    private PageAttributes() {
    }

    public int getPrivacyToast() {
        return privacyToast;
    }

    public String getNavReturnPath() {
        return navReturnPath;
    }

    public String getWebReturnImagePath() {
        return webReturnImagePath;
    }

    public boolean isHideNavReturn() {
        return hideNavReturn;
    }

    public boolean isLightColor() {
        return lightColor;
    }

    public int getCustomLayoutId() {
        return customLayoutId;
    }

    /**
     * Returns the same array the caller passed to the builder, not a copy. Changing its elements
     * later also changes what this object reports.
     */
    public int[] getCustomLayoutViews() {
        return customLayoutViews;
    }


    public int getLoginBtnSizeDp() {
        return loginBtnSizeDp;
    }

    public String getSwitchText() {
        return switchText;
    }

    public int getSwitchTextDp() {
        return switchTextDp;
    }

    public int getSwitchTextColor() {
        return switchTextColor;
    }

    public int getNavColor() {
        return navColor;
    }

    public String getPageBackgroundPath() {
        return pageBackgroundPath;
    }


    public String getLogBtnBackgroundPath() {
        return logBtnBackgroundPath;
    }

    public int getServerProviderTextColorId() {
        return serverProviderTextColorId;
    }

    public int getServerProviderTextSizeDp() {
        return serverProviderTextSizeDp;
    }

    public int getPhoneNumColorId() {
        return phoneNumColorId;
    }

    public int getPhoneNumSizeDp() {
        return phoneNumSizeDp;
    }


    public int getServerProviderText() {
        return serverProviderText;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public int getLoginBtnText() {
        return loginBtnText;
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


    public int getLoginBtnColorId() {
        return loginBtnColorId;
    }

    public String getUnCheckedDrawablePath() {
        return unCheckedDrawablePath;
    }

    public String getCheckedDrawablePath() {
        return checkedDrawablePath;
    }

    public int getPrivacyOneTip() {
        return mPrivacyOneTip;
    }

    public String getPrivacyOneUrl() {
        return mPrivacyOneUrl;
    }

    public int getPrivacyTwoTip() {
        return mPrivacyTwoTip;
    }

    public String getPrivacyTwoUrl() {
        return mPrivacyTwoUrl;
    }

    public int getAgreePrivacyTipColorId() {
        return agreePrivacyTipColorId;
    }

    public int getPrivacyTipColorId() {
        return privacyTipColorId;
    }

    public int getAgreePrivacyTip() {
        return agreePrivacyTip;
    }

    public int getSuccessTips() {
        return successTips;
    }

    public int getFailTips() {
        return failTips;
    }

    public String getAnimationIn() {
        return animationIn;
    }

    public String getAnimationOut() {
        return animationOut;
    }

    /**
     * False unless setIsBindMobile(true) was called on the builder before build().
     */
    public boolean isBindMobile() {
        return mIsBindMobile;
    }

    /**
     * Mutable collector of settings. Each method overwrites one group of fields and returns this
     * so calls can be chained, and settings that are never called keep the defaults below. build()
     * can be called more than once, and each call returns a new object reflecting the builder's
     * state at that moment.
     */
    public static class Builder {
        /**
         * Defaults mirror the getters of the outer class. Texts and colours point to R.string and
         * R.color entries, and drawable and animation settings are held as names.
         */
        private String navReturnPath = "icon_close";
        private int navTitleText = R.string.login__nav_title;
        private int navTitleTextColorId = R.color.black;
        private int navTitleTextSizeDp = 20;
        private int navColor = R.color.white;
        private String pageBackgroundPath = "page_bg";

        private int serverProviderText = R.string.page_title;
        private int serverProviderTextColorId = R.color.color_99;
        private int serverProviderTextSizeDp = 13;
        private String appLogo = "phone";
        private int phoneNumColorId = R.color.dark;
        private int phoneNumSizeDp = 20;
        /**
         * Unlike the other visible texts, the default switch label is a literal string rather than
         * an R.string id, which is why switchText is a String field.
         */
        private String switchText = "切换";
        private int switchTextDp = 12;
        private int switchTextColor = R.color.color_link;


        private String logBtnBackgroundPath = "login_btn_bg";
        private int loginBtnText = R.string.login_text;
        private int loginBtnColorId = R.color.white;
        private int loginBtnSizeDp = 15;

        private String unCheckedDrawablePath = "icon_cb_unchecked";
        private String checkedDrawablePath = "icon_cb_checked";
        private int agreePrivacyTipColorId = R.color.md_grey_700;
        private int privacyTipColorId = R.color.color_link;
        private int mPrivacyOneTip = R.string.privacyTip;
        /**
         * Both term URLs start empty and change only through privacyOne or privacyTwo, which
         * always set the URL together with its tip text.
         */
        private String mPrivacyOneUrl = "";
        private int mPrivacyTwoTip = R.string.privacyTip;
        private String mPrivacyTwoUrl = "";
        private int agreePrivacyTip = R.string.agree_privacy;
        private int privacyToast = R.string.privacy_toast;
        private int successTips = R.string.login_success;
        private int failTips = R.string.login_fail;
        private String webReturnImagePath = "back";

        private String animationIn = "in_activity";
        private String animationOut = "out_activity";
        private boolean hideNavReturn = false;
        private boolean lightColor = true;

        /**
         * No defaults, so a builder that never calls customLayoutId builds an object with a null
         * array and a layout id of 0.
         */
        private int[] customLayoutViews;
        private int customLayoutId;

        /**
         * A Java boolean field starts as false, so the bind-mobile flag is off by default.
         */
        private boolean isBindMobile;

        /**
         * 自定义标题栏
         */
        public Builder navConfig(int navColor, String navReturnPath, int navTitleText, int navTitleTextColorId, int navTitleTextSizeDp) {
            // Sets all five title bar values at once, including the bar colour. navTitle below
            // sets the same fields except navColor, so whichever of the two is called last decides
            // the shared four.
            this.navColor = navColor;
            this.navReturnPath = navReturnPath;
            this.navTitleText = navTitleText;
            this.navTitleTextColorId = navTitleTextColorId;
            this.navTitleTextSizeDp = navTitleTextSizeDp;
            return this;
        }



        /**
         * 隐藏标题栏返回图标
         */
        public Builder hideNavReturn(boolean hideNavReturn) {
            // Defaults to false, so the return icon is shown unless this is called with true.
            this.hideNavReturn = hideNavReturn;
            return this;
        }

        /**
         * 状态栏原色
         */
        public Builder lightColor(boolean lightColor) {
            // Defaults to true in the builder.
            this.lightColor = lightColor;
            return this;
        }

        /**
         * 网页返回图标
         */
        public Builder webReturnImagePath(String webReturnImagePath) {
            // Separate from navReturnPath, so the icon for web pages can differ from the one in
            // the title bar. Default is "back".
            this.webReturnImagePath = webReturnImagePath;
            return this;
        }

        /**
         * 自定义标题栏
         */
        public Builder navTitle(String navReturnPath, int navTitleText, int navTitleTextColorId, int navTitleTextSizeDp) {
            // Like navConfig but leaves navColor alone. For example, navConfig(R.color.white, "a",
            // ...) followed by navTitle("b", ...) keeps the white bar but ends with navReturnPath
            // "b".
            this.navReturnPath = navReturnPath;
            this.navTitleText = navTitleText;
            this.navTitleTextColorId = navTitleTextColorId;
            this.navTitleTextSizeDp = navTitleTextSizeDp;
            return this;
        }

        /**
         * 服务供应商提示
         */
        public Builder serverProviderTips(int serverProviderText, int serverProviderTextColorId, int serverProviderTextSizeDp) {
            // The text, colour and size are replaced together. Callers who change only the colour
            // must pass the old text id and size again, such as R.string.page_title and 13.
            this.serverProviderText = serverProviderText;
            this.serverProviderTextColorId = serverProviderTextColorId;
            this.serverProviderTextSizeDp = serverProviderTextSizeDp;
            return this;
        }

        /**
         * 未选中时图标
         */
        public Builder unCheckedDrawablePath(String unCheckedDrawablePath) {
            // Default "icon_cb_unchecked". It pairs with checkedDrawablePath for the two states of
            // the privacy checkbox.
            this.unCheckedDrawablePath = unCheckedDrawablePath;
            return this;
        }

        /**
         * 选中时图标
         */
        public Builder checkedDrawablePath(String checkedDrawablePath) {
            this.checkedDrawablePath = checkedDrawablePath;
            return this;
        }

        /**
         * 手机号码
         */
        public Builder phoneNum(int phoneNumColorId, int phoneNumSizeDp) {
            // Only colour and size can be changed here, because the phone number text itself has
            // no field in this class.
            this.phoneNumColorId = phoneNumColorId;
            this.phoneNumSizeDp = phoneNumSizeDp;
            return this;
        }

        /**
         * 切换登录方式
         */
        public Builder switchLogin(String switchText, int switchTextColor, int switchTextDp) {
            // Note the parameter order (text, colour, size), which differs from the field order of
            // switchText, switchTextDp, switchTextColor.
            this.switchText = switchText;
            this.switchTextColor = switchTextColor;
            this.switchTextDp = switchTextDp;
            return this;
        }

        /**
         * 自定义布局
         */
        public Builder customLayoutId(int customLayoutId, int[] customLayoutViews) {
            // Stores the caller's array reference as is, so the built object shares it. Passing
            // null leaves getCustomLayoutViews returning null.
            this.customLayoutId = customLayoutId;
            this.customLayoutViews = customLayoutViews;
            return this;
        }

        /**
         * 自定义背景
         */
        public Builder pageBackgroundPath(String pageBackgroundPath) {
            this.pageBackgroundPath = pageBackgroundPath;
            return this;
        }

        /**
         * logo路径
         */
        public Builder appLogo(String appLogo) {
            // Default "phone".
            this.appLogo = appLogo;
            return this;
        }

        /**
         * 登录按钮
         */
        public Builder loginBtn(String logBtnBackgroundPath, int loginBtnText, int loginBtnColorId, int loginBtnSizeDp) {
            // The background is a name, while the text and colour are R ids and the size is in dp.
            // The default size is 15.
            this.logBtnBackgroundPath = logBtnBackgroundPath;
            this.loginBtnText = loginBtnText;
            this.loginBtnColorId = loginBtnColorId;
            this.loginBtnSizeDp = loginBtnSizeDp;
            return this;
        }

        /**
         * 同意协议提示
         */
        public Builder privacy(int agreePrivacyTip, int agreePrivacyTipColorId, int privacyToast) {
            // Groups the agreement sentence, its colour and privacyToast, whose default is
            // R.string.privacy_toast.
            this.agreePrivacyTip = agreePrivacyTip;
            this.agreePrivacyTipColorId = agreePrivacyTipColorId;
            this.privacyToast = privacyToast;
            return this;
        }

        /**
         * 服务条款1
         */
        public Builder privacyOne(int privacyOneTip, int privacyTipColorId, String privacyOneUrl) {
            // Also overwrites privacyTipColorId, which privacyTwo writes too. For example, calling
            // privacyOne(x, red, u1) and then privacyTwo(y, blue, u2) leaves both terms with the
            // blue colour.
            this.mPrivacyOneTip = privacyOneTip;
            this.privacyTipColorId = privacyTipColorId;
            this.mPrivacyOneUrl = privacyOneUrl;
            return this;
        }

        /**
         * 服务条款2
         */
        public Builder privacyTwo(int privacyTwoTip, int privacyTipColorId, String privacyTwoUrl) {
            // Same shared colour as privacyOne, so the later of the two calls sets the link colour
            // for both terms.
            this.mPrivacyTwoTip = privacyTwoTip;
            this.privacyTipColorId = privacyTipColorId;
            this.mPrivacyTwoUrl = privacyTwoUrl;
            return this;
        }

        /**
         * 登录结果提示
         */
        public Builder loginResultTips(int successTips, int failTips) {
            // Both ids are replaced together. The defaults are R.string.login_success and
            // R.string.login_fail.
            this.successTips = successTips;
            this.failTips = failTips;
            return this;
        }

        /**
         * animationIn 进入页面动画
         * animationOut 出页面动画
         */
        public Builder animation(String animationIn, String animationOut) {
            // Both names are replaced together. The defaults are "in_activity" and "out_activity".
            this.animationIn = animationIn;
            this.animationOut = animationOut;
            return this;
        }
         /**
          * The builder field is named isBindMobile, while the outer field is mIsBindMobile, read
          * through isBindMobile().
          */
         public Builder setIsBindMobile(boolean isBindMobile) {
             this.isBindMobile = isBindMobile;
            return this;
        }

        /**
         * Copies every builder field into a fresh instance, one at a time. A field added to both
         * classes must also get a line here, or the built object keeps Java's default of 0, false
         * or null for it.
         */
        public PageAttributes build() {
            // A new object on each call, so objects built earlier do not change when this builder
            // is changed later, apart from the shared customLayoutViews array.
            PageAttributes pageAttributes = new PageAttributes();
            pageAttributes.navReturnPath = this.navReturnPath;
            pageAttributes.navTitleText = this.navTitleText;
            pageAttributes.navTitleTextColorId = this.navTitleTextColorId;
            pageAttributes.navTitleTextSizeDp = this.navTitleTextSizeDp;
            pageAttributes.pageBackgroundPath = pageBackgroundPath;
            pageAttributes.navColor = this.navColor;
            pageAttributes.serverProviderText = this.serverProviderText;
            pageAttributes.serverProviderTextColorId = this.serverProviderTextColorId;
            pageAttributes.serverProviderTextSizeDp = this.serverProviderTextSizeDp;
            pageAttributes.privacyToast = this.privacyToast;
            pageAttributes.phoneNumColorId = this.phoneNumColorId;
            pageAttributes.phoneNumSizeDp = this.phoneNumSizeDp;
            pageAttributes.switchText = this.switchText;
            pageAttributes.switchTextDp = this.switchTextDp;
            pageAttributes.switchTextColor = this.switchTextColor;
            pageAttributes.appLogo = this.appLogo;
            pageAttributes.logBtnBackgroundPath = this.logBtnBackgroundPath;
            pageAttributes.loginBtnText = this.loginBtnText;
            pageAttributes.loginBtnColorId = this.loginBtnColorId;
            pageAttributes.loginBtnSizeDp = this.loginBtnSizeDp;
            pageAttributes.unCheckedDrawablePath = this.unCheckedDrawablePath;
            pageAttributes.checkedDrawablePath = this.checkedDrawablePath;

            pageAttributes.privacyTipColorId = this.privacyTipColorId;
            pageAttributes.agreePrivacyTipColorId = this.agreePrivacyTipColorId;
            pageAttributes.agreePrivacyTip = this.agreePrivacyTip;

            pageAttributes.successTips = this.successTips;
            pageAttributes.failTips = this.failTips;

            pageAttributes.mPrivacyOneTip = this.mPrivacyOneTip;
            pageAttributes.mPrivacyOneUrl = this.mPrivacyOneUrl;
            pageAttributes.mPrivacyTwoTip = this.mPrivacyTwoTip;
            pageAttributes.mPrivacyTwoUrl = this.mPrivacyTwoUrl;

            pageAttributes.customLayoutId = this.customLayoutId;
            // Copies the reference only, which is why the array is shared with the caller and with
            // every object built from this builder.
            pageAttributes.customLayoutViews = this.customLayoutViews;

            pageAttributes.animationIn = this.animationIn;
            pageAttributes.animationOut = this.animationOut;
            pageAttributes.hideNavReturn = hideNavReturn;
            pageAttributes.lightColor = lightColor;
            pageAttributes.webReturnImagePath = webReturnImagePath;

            // Copied last, and it maps the builder's isBindMobile onto the outer mIsBindMobile.
            pageAttributes.mIsBindMobile = this.isBindMobile;

            return pageAttributes;
        }
    }

}
