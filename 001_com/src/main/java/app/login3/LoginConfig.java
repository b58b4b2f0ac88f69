/*
 * Stores the settings for a sign-in page: colour and string resource ids, text sizes, icon and
 * background names, animation names and flags. A LoginConfig is filled only through
 * LoginConfigBuilder. The builder's setters change groups of builder fields, and build() copies
 * every builder field into a new LoginConfig through private setters that the nested class is
 * allowed to call. Callers then read the values through the public getters. Builder defaults come
 * from field initializers, and some of them copy an earlier field's default. A LoginConfig made
 * with the implicit constructor instead has every field at 0, null or false, showLogo included.
 */
package app.login3;

import com.brivatia.auth.R;

public class LoginConfig {

    /**
     * These fields mirror the builder's fields and are written only from build(). No setter here
     * can be called from another class, so a built config keeps its values, apart from the
     * contents of the array returned by getExtraIds.
     */
    private int  bgColor;
    private String leftIcon;
    private int titleRes;
    private int titleColor;
    private int titleSize;
    private String bgName;  //背景

    private int pageTitleRes;
    private int subtitleColor;
    private int subtitleSize;

    private int  darkColor;
    private int  btnTextSize;
    private String  switchText; //切换
    private int switchTextSize;
    private int linkColor;

    private String loginIcon;
    private String btnBg;
    private int loginTextRes;
    private int btnTextColor;
    private int loginTextSize;

    private String uncheckedIcon ;
    private String checkedIcon;
    private int uncheckedColor;
    private int privacyToastRes;
    private int agreeColor;

    private int privacyTipRes; //隐私条款提示
    private String privacyTipText; //隐私条款提示

    private int privacyLinkRes; //隐私条款-链接
    private String privacyLinkText; //隐私条款-链接 地址

    private int agreePrivacyRes;

    private int loginSuccessRes;
    private int loginFailRes;

    private String backIcon; //返回图标
    private boolean isDark;

    private int extraId;
    /**
     * Holds the very array passed to setExtra, not a copy, so later changes the caller makes to
     * that array show here.
     */
    private int[] extraIds;
    private String enterAnim;
    private String exitAnim;
    private boolean fullScreen;

    private boolean showLogo;

    /**
     * Called only from build(). setAgreement is the builder method that feeds it, and its default
     * is R.string.agree_privacy.
     */
    private void setAgreePrivacyRes(int agreePrivacyRes) {
        this.agreePrivacyRes = agreePrivacyRes;
    }

    /**
     * The logo shown on the sign-in page (the login icon set on the builder).
     */
    public String getLogoPath() {
        return loginIcon;
    }

    public int getAgreePrivacyRes() {
        return agreePrivacyRes;
    }

    public int getUncheckedColor() {
        return uncheckedColor;
    }

    /**
     * Collects settings through chained setters that each return this, and unset values keep the
     * defaults below. One builder may call build() more than once; each call gives a new
     * LoginConfig holding the builder's values at that moment.
     */
    public static class LoginConfigBuilder {
        /**
         * Initializers run top to bottom. A field that copies another (btnTextColor, agreeColor,
         * privacyLinkRes) therefore takes that field's default at construction, not any value set
         * later.
         */
        private int  bgColor=R.color.white;
        private String leftIcon="icon_close";
        private int titleRes=R.string.login__nav_title;
        private int titleColor=R.color.black;
        private int titleSize=20;

        private String bgName="page_bg";

        private int pageTitleRes=R.string.page_title;
        private int subtitleColor=R.color.color_99;
        private int subtitleSize=13;

        private String loginIcon="phone";
        private int  darkColor=R.color.dark;
        private int  btnTextSize=20;
        private String  switchText="切换"; //切换
        private int switchTextSize=12;
        private int linkColor=R.color.color_link;

        private String btnBg="login_btn_bg";
        private int loginTextRes=R.string.login_text;
        /**
         * Copies bgColor's default, so it starts as R.color.white. A later setTopBar does not
         * change it; only setLoginButton does.
         */
        private int btnTextColor=bgColor;
        private int loginTextSize=15;


        private String uncheckedIcon="icon_cb_unchecked" ;
        private String checkedIcon="icon_cb_checked";
        private int uncheckedColor=R.color.md_grey_700;
        private int privacyToastRes=R.string.privacy_toast;
        /**
         * Starts as linkColor's default, R.color.color_link. setSwitchText changes linkColor but
         * not this field, while setPrivacyTip and setPrivacyLink both overwrite it.
         */
        private int agreeColor=linkColor;

        private int privacyTipRes=R.string.privacyTip; //隐私条款提示
        private String privacyTipText=""; //隐私条款提示

        /**
         * Starts equal to the default R.string.privacyTip. A new id from setPrivacyTip is not
         * carried over here; only setPrivacyLink sets this field.
         */
        private int privacyLinkRes=privacyTipRes; //隐私条款-链接
        private String privacyLinkText=""; //隐私条款-链接 地址

        private int loginSuccessRes=R.string.login_success;
        private int loginFailRes=R.string.login_fail;
        private int agreePrivacyRes=R.string.agree_privacy;

        /**
         * No initializer, so extraId stays 0 and extraIds stays null until setExtra is called.
         */
        private int extraId;
        private int[] extraIds;
        private String enterAnim="in_activity";
        private String exitAnim="out_activity";
        private boolean fullScreen=false;
        private boolean showLogo=true;
        private String backIcon="back";
        /**
         * Defaults to false, as fullScreen does, while showLogo defaults to true.
         */
        private boolean isDark;


        public LoginConfigBuilder() {
        }

        /**
         * Sets bgColor and the four title fields in one call. btnTextColor has already copied the
         * old bgColor and is not updated.
         */
        public LoginConfigBuilder setTopBar(int bgColor, String leftIcon, int titleRes, int titleColor, int titleSize) {
            this.bgColor = bgColor;
            this.leftIcon = leftIcon;
            this.titleRes = titleRes;
            this.titleColor = titleColor;
            this.titleSize = titleSize;
            return this;
        }

        /**
         * Same as setTopBar without bgColor, so the background colour keeps its current value.
         */
        public LoginConfigBuilder setTitleStyle(String leftIcon, int titleRes, int titleColor, int titleSize) {
            this.leftIcon = leftIcon;
            this.titleRes = titleRes;
            this.titleColor = titleColor;
            this.titleSize = titleSize;
            return this;
        }

        public LoginConfigBuilder setBgName(String bgName) {
            this.bgName = bgName;
            return this;
        }

        /**
         * Sets darkColor and btnTextSize together. btnTextSize is separate from loginTextSize,
         * which setLoginButton sets.
         */
        public LoginConfigBuilder setDarkStyle(int darkColor, int btnTextSize) {
            this.darkColor = darkColor;
            this.btnTextSize = btnTextSize;
            return this;
        }

        /**
         * The three values go to agreePrivacyRes, uncheckedColor and privacyToastRes, in that
         * order.
         */
        public LoginConfigBuilder setAgreement(int agreePrivacyRes, int uncheckedColor, int toastRes) {
            this.agreePrivacyRes = agreePrivacyRes;
            this.uncheckedColor = uncheckedColor;
            this.privacyToastRes = toastRes;
            return this;
        }

        /**
         * protocolRes goes to privacyTipRes. agreeColor is shared with setPrivacyLink, so when
         * both are called the later call's colour is the one built. For example, setPrivacyTip(x,
         * red, t) followed by setPrivacyLink(y, blue, u) builds blue.
         */
        public LoginConfigBuilder setPrivacyTip(int protocolRes, int agreeColor, String privacyTipText) {
            this.privacyTipRes = protocolRes;
            this.agreeColor = agreeColor;
            this.privacyTipText = privacyTipText;
            return this;
        }

        /**
         * Stores linkRes in privacyLinkRes; agreeColor is shared with setPrivacyTip as described
         * there.
         */
        public LoginConfigBuilder setPrivacyLink(int linkRes, int agreeColor, String privacyLinkText) {
            this.privacyLinkRes = linkRes;
            this.agreeColor = agreeColor;
            this.privacyLinkText = privacyLinkText;
            return this;
        }

        /**
         * The titleColor and titleSize passed here go to subtitleColor and subtitleSize; the
         * top-bar title fields are not touched.
         */
        public LoginConfigBuilder setSubtitle(int pageTitleRes, int titleColor, int titleSize) {
            this.pageTitleRes = pageTitleRes;
            this.subtitleColor = titleColor;
            this.subtitleSize = titleSize;
            return this;
        }

        public LoginConfigBuilder setLoginIcon(String loginIcon) {
            this.loginIcon = loginIcon;
            return this;
        }

        public LoginConfigBuilder setDark(boolean dark) {
            isDark = dark;
            return this;
        }

        /**
         * switchTextColor is stored as linkColor, the value getLinkColor returns. agreeColor,
         * which copied linkColor's default, keeps its own value.
         */
        public LoginConfigBuilder setSwitchText(String switchText,int switchTextColor, int switchTextSize) {
            this.switchText = switchText;
            this.linkColor=switchTextColor;
            this.switchTextSize = switchTextSize;
            return this;
        }

        /**
         * buttonText is a resource id stored as loginTextRes. This is the only builder method that
         * sets btnTextColor.
         */
        public LoginConfigBuilder setLoginButton(String btnBg, int buttonText, int buttonTextColor, int buttonTextSize) {
            this.btnBg = btnBg;
            this.loginTextRes = buttonText;
            this.btnTextColor = buttonTextColor;
            this.loginTextSize = buttonTextSize;
            return this;
        }

        /**
         * Only the name string is stored; the checked and unchecked icons each have their own
         * setter.
         */
        public LoginConfigBuilder setUncheckedIcon(String checkImg) {
            this.uncheckedIcon = checkImg;
            return this;
        }

        public LoginConfigBuilder setCheckedIcon(String checkImg) {
            this.checkedIcon = checkImg;
            return this;
        }

        /**
         * success and fail are resource ids kept as loginSuccessRes and loginFailRes; they default
         * to R.string.login_success and R.string.login_fail.
         */
        public LoginConfigBuilder setLoginResults(int success, int fail) {
            this.loginSuccessRes = success;
            this.loginFailRes = fail;
            return this;
        }

        /**
         * Keeps the array reference itself, so a later change the caller makes to it shows in
         * every config built from this builder.
         */
        public LoginConfigBuilder setExtra(int extraId, int[] extraIds) {
            this.extraId = extraId;
            this.extraIds = extraIds;
            return this;
        }

        /**
         * Replaces both animation names; the defaults are in_activity and out_activity.
         */
        public LoginConfigBuilder setActivityAnims(String enterAnim, String exitAnim) {
            this.enterAnim = enterAnim;
            this.exitAnim = exitAnim;
            return this;
        }

        public LoginConfigBuilder setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        public LoginConfigBuilder setShowLogo(boolean showLogo) {
            this.showLogo = showLogo;
            return this;
        }

        public LoginConfigBuilder setBackIcon(String backIcon) {
            this.backIcon = backIcon;
            return this;
        }

        /**
         * Copies every builder field into a new LoginConfig, one private setter each. A field
         * added to the builder also needs a setter call here, or the built config keeps the outer
         * field's 0, null or false.
         */
        public LoginConfig build() {
            LoginConfig config = new LoginConfig();
            config.setLeftIcon(leftIcon);
            config.setTitleRes(titleRes);
            config.setTitleColor(titleColor);
            config.setTitleSize(titleSize);

            config.setBgName(bgName);

            config.setBgColor(bgColor);
            config.setPageTitleRes(pageTitleRes);
            config.setSubtitleColor(subtitleColor);
            config.setSubtitleSize(subtitleSize);

            config.setPrivacyToastRes(privacyToastRes);

            config.setDarkColor(darkColor);
            config.setBtnTextSize(btnTextSize);

            config.setSwitchText(switchText);
            config.setSwitchTextSize(switchTextSize);
            config.setLinkColor(linkColor);

            config.setLoginIcon(loginIcon);
            config.setBtnBg(btnBg);
            config.setLoginTextRes(loginTextRes);
            config.setBtnTextColor(btnTextColor);
            config.setLoginTextSize(loginTextSize);

            config.setUncheckedIcon(uncheckedIcon);
            config.setCheckedIcon(checkedIcon);

            config.setAgreeColor(agreeColor);
            config.setUncheckedColor(uncheckedColor);
            config.setAgreePrivacyRes(agreePrivacyRes);
            config.setLoginSuccessRes(loginSuccessRes);
            config.setLoginFailRes(loginFailRes);

            config.setPrivacyTipRes(privacyTipRes);
            config.setPrivacyTipText(privacyTipText);

            config.setPrivacyLinkRes(privacyLinkRes);
            config.setPrivacyLinkText(privacyLinkText);

            config.setExtraId(extraId);
            config.setExtraIds(extraIds);

            config.setEnterAnim(enterAnim);
            config.setExitAnim(exitAnim);
            config.setFullScreen(fullScreen);
            config.setShowLogo(showLogo);
            config.setBackIcon(backIcon);
            config.setDark(isDark);

            return config;
        }
    }

    public int getExtraId() {
        return extraId;
    }

    private void setExtraId(int extraId) {
        this.extraId = extraId;
    }

    /**
     * Returns the stored array itself, which is null when setExtra was never called.
     */
    public int[] getExtraIds() {
        return extraIds;
    }

    private void setExtraIds(int[] extraIds) {
        this.extraIds = extraIds;
    }

    public int getLoginFailRes() {
        return loginFailRes;
    }

    private void setLoginFailRes(int loginFailRes) {
        this.loginFailRes = loginFailRes;
    }

    public String getBtnBg() {
        return btnBg;
    }

    private void setBtnBg(String btnBg) {
        this.btnBg = btnBg;
    }

    /**
     * Holds the white colour id copied when the builder was created, unless setLoginButton set
     * another value.
     */
    public int getBtnTextColor() {
        return btnTextColor;
    }
    private void setBtnTextColor(int btnTextColor) {
        this.btnTextColor = btnTextColor;
    }

    public int getLoginTextSize() {
        return loginTextSize;
    }

    private void setLoginTextSize(int loginTextSize) {
        this.loginTextSize = loginTextSize;
    }

    public int getLoginTextRes() {
        return loginTextRes;
    }

    private void setLoginTextRes(int loginTextRes) {
        this.loginTextRes = loginTextRes;
    }

    public int getBgColor() {
        return bgColor;
    }

    public String getLeftIcon() {
        return leftIcon;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }


    public String getBgName() {
        return bgName;
    }

    public int getDarkColor() {
        return darkColor;
    }

    public int getBtnTextSize() {
        return btnTextSize;
    }

    public int getPrivacyTipRes() {
        return privacyTipRes;
    }

    public String getPrivacyTipText() {
        return privacyTipText;
    }

    /**
     * Returns whichever value was written last: the default, setPrivacyTip's or setPrivacyLink's.
     */
    public int getAgreeColor() {
        return agreeColor;
    }

    public int getPrivacyToastRes() {
        return privacyToastRes;
    }

    /**
     * Equals the default privacyTipRes unless setPrivacyLink was called, even if setPrivacyTip
     * changed privacyTipRes.
     */
    public int getPrivacyLinkRes() {
        return privacyLinkRes;
    }

    public String getPrivacyLinkText() {
        return privacyLinkText;
    }

    public int getPageTitleRes() {
        return pageTitleRes;
    }

    public int getSubtitleColor() {
        return subtitleColor;
    }

    public int getSubtitleSize() {
        return subtitleSize;
    }

    public int getLoginSuccessRes() {
        return loginSuccessRes;
    }

    private void setLoginSuccessRes(int loginSuccessRes) {
        this.loginSuccessRes = loginSuccessRes;
    }

    public String getSwitchText() {
        return switchText;
    }

    /**
     * Holds the colour passed to setSwitchText as switchTextColor; the default is
     * R.color.color_link.
     */
    public int getLinkColor() {
        return linkColor;
    }

    public int getSwitchTextSize() {
        return switchTextSize;
    }


    public String getUncheckedIcon() {
        return uncheckedIcon;
    }

    private void setCheckedIcon(String checkImg) {
        this.checkedIcon = checkImg;
    }

    private void setUncheckedIcon(String checkImg) {
        this.uncheckedIcon = checkImg;
    }

    public String getCheckedIcon() {
        return checkedIcon;
    }

    private void setAgreeColor(int uncheckedColor) {
        this.agreeColor = uncheckedColor;
    }

    private void setUncheckedColor(int uncheckedColor) {
        this.uncheckedColor = uncheckedColor;
    }

    private void setPrivacyTipRes(int privacyTip) {
        this.privacyTipRes = privacyTip;
    }

    private void setPrivacyTipText(String privacyTipText) {
        this.privacyTipText = privacyTipText;
    }

    private void setPrivacyToastRes(int privacyToastRes) {
        this.privacyToastRes = privacyToastRes;
    }

    private void setPrivacyLinkRes(int privacyLinkRes) {
        this.privacyLinkRes = privacyLinkRes;
    }

    private void setPrivacyLinkText(String privacyLinkText) {
        this.privacyLinkText = privacyLinkText;
    }

    private void setDarkColor(int  darkColor) {
        this.darkColor = darkColor;
    }

    private void setBtnTextSize(int  btnTextSize) {
        this.btnTextSize = btnTextSize;
    }

    private void setPageTitleRes(int pageTitleRes) {
        this.pageTitleRes = pageTitleRes;
    }

    private void setSubtitleColor(int subtitleColor) {
        this.subtitleColor = subtitleColor;
    }

    private void setSubtitleSize(int subtitleSize) {
        this.subtitleSize = subtitleSize;
    }

    private void setSwitchText(String  switchText) {
        this.switchText = switchText;
    }

    private void setSwitchTextSize(int  switchTextSize) {
        this.switchTextSize = switchTextSize;
    }

    private void setLinkColor(int  linkColor) {
        this.linkColor = linkColor;
    }

    private void setLoginIcon(String loginIcon) {
        this.loginIcon = loginIcon;
    }

    /**
     * Returns the same value as getLogoPath.
     */
    public String getLoginIcon() {
        return loginIcon;
    }

    private void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    private void setTitleSize(int  titleSize) {
        this.titleSize = titleSize;
    }


    private void setBgColor(int backgroundColor) {
        this.bgColor = backgroundColor;
    }

    private void setBgName(String bgName) {
        this.bgName = bgName;
    }

    private void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    private void setLeftIcon(String leftIcon) {
        this.leftIcon = leftIcon;
    }

    public boolean isDark() {
        return isDark;
    }

    private void setDark(boolean dark) {
        isDark = dark;
    }

    public String getEnterAnim() {
        return enterAnim;
    }

    private void setEnterAnim(String enterAnim) {
        this.enterAnim = enterAnim;
    }

    public String getExitAnim() {
        return exitAnim;
    }

    private void setExitAnim(String exitAnim) {
        this.exitAnim = exitAnim;
    }

    /**
     * False from the builder unless setFullScreen(true) was called.
     */
    public boolean isFullScreen() {
        return fullScreen;
    }

    private void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /**
     * True from the builder unless setShowLogo(false) was called; false on a config made without
     * the builder.
     */
    public boolean isShowLogo() {
        return showLogo;
    }

    private void setShowLogo(boolean showLogo) {
        this.showLogo = showLogo;
    }

    /**
     * Icon name from setBackIcon, with the builder default "back".
     */
    public String getBackIcon() {
        return backIcon;
    }

    private void setBackIcon(String backIcon) {
        this.backIcon = backIcon;
    }
}
