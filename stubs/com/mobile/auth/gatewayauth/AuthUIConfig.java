// Stand-in for the carrier one-key login SDK (com.mobile.auth.gatewayauth, not served here): the look of the login page. It is kept as given;
// the page itself is never shown here (see PhoneNumberAuthHelper).
package com.mobile.auth.gatewayauth;

import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

public class AuthUIConfig {

    private final Map<String, Object> values;

    private AuthUIConfig(Map<String, Object> values) {
        this.values = values;
    }

    public Object get(String setting) {
        return values.get(setting);
    }

    public static class Builder {

        private final Map<String, Object> values = new HashMap<>();

        public Builder setAuthPageActIn(String a, String b) {
            values.put("setAuthPageActIn", new Object[]{a, b});
            return this;
        }

        public Builder setAuthPageActOut(String a, String b) {
            values.put("setAuthPageActOut", new Object[]{a, b});
            return this;
        }

        public Builder setCheckBoxHeight(int v) {
            values.put("setCheckBoxHeight", v);
            return this;
        }

        public Builder setCheckBoxWidth(int v) {
            values.put("setCheckBoxWidth", v);
            return this;
        }

        public Builder setCheckboxHidden(boolean v) {
            values.put("setCheckboxHidden", v);
            return this;
        }

        public Builder setCheckedImgPath(String v) {
            values.put("setCheckedImgPath", v);
            return this;
        }

        public Builder setLightColor(boolean v) {
            values.put("setLightColor", v);
            return this;
        }

        public Builder setLogBtnBackgroundPath(String v) {
            values.put("setLogBtnBackgroundPath", v);
            return this;
        }

        public Builder setLogBtnMarginLeftAndRight(int v) {
            values.put("setLogBtnMarginLeftAndRight", v);
            return this;
        }

        public Builder setLogBtnOffsetY(int v) {
            values.put("setLogBtnOffsetY", v);
            return this;
        }

        public Builder setLogBtnTextSizeDp(int v) {
            values.put("setLogBtnTextSizeDp", v);
            return this;
        }

        public Builder setLogBtnToastHidden(boolean v) {
            values.put("setLogBtnToastHidden", v);
            return this;
        }

        public Builder setLogBtnWidth(int v) {
            values.put("setLogBtnWidth", v);
            return this;
        }

        public Builder setLogBtnHeight(int v) {
            values.put("setLogBtnHeight", v);
            return this;
        }

        public Builder setLogoHeight(int v) {
            values.put("setLogoHeight", v);
            return this;
        }

        public Builder setLogoHidden(boolean v) {
            values.put("setLogoHidden", v);
            return this;
        }

        public Builder setLogoImgPath(String v) {
            values.put("setLogoImgPath", v);
            return this;
        }

        public Builder setLogoWidth(int v) {
            values.put("setLogoWidth", v);
            return this;
        }

        public Builder setLogoOffsetY(int v) {
            values.put("setLogoOffsetY", v);
            return this;
        }

        public Builder setNavReturnHidden(boolean v) {
            values.put("setNavReturnHidden", v);
            return this;
        }

        public Builder setNavReturnImgHeight(int v) {
            values.put("setNavReturnImgHeight", v);
            return this;
        }

        public Builder setNavReturnImgPath(String v) {
            values.put("setNavReturnImgPath", v);
            return this;
        }

        public Builder setNavReturnImgWidth(int v) {
            values.put("setNavReturnImgWidth", v);
            return this;
        }

        public Builder setNavReturnScaleType(ImageView.ScaleType v) {
            values.put("setNavReturnScaleType", v);
            return this;
        }

        public Builder setNavTextSizeDp(int v) {
            values.put("setNavTextSizeDp", v);
            return this;
        }

        public Builder setNumFieldOffsetY(int v) {
            values.put("setNumFieldOffsetY", v);
            return this;
        }

        public Builder setNumberSizeDp(int v) {
            values.put("setNumberSizeDp", v);
            return this;
        }

        public Builder setPageBackgroundPath(String v) {
            values.put("setPageBackgroundPath", v);
            return this;
        }

        public Builder setPrivacyMargin(int v) {
            values.put("setPrivacyMargin", v);
            return this;
        }

        public Builder setPrivacyOffsetY_B(int v) {
            values.put("setPrivacyOffsetY_B", v);
            return this;
        }

        public Builder setScreenOrientation(int v) {
            values.put("setScreenOrientation", v);
            return this;
        }

        public Builder setSloganHidden(boolean v) {
            values.put("setSloganHidden", v);
            return this;
        }

        public Builder setSloganOffsetY(int v) {
            values.put("setSloganOffsetY", v);
            return this;
        }

        public Builder setSloganTextSizeDp(int v) {
            values.put("setSloganTextSizeDp", v);
            return this;
        }

        public Builder setSwitchAccHidden(boolean v) {
            values.put("setSwitchAccHidden", v);
            return this;
        }

        public Builder setSwitchAccText(String v) {
            values.put("setSwitchAccText", v);
            return this;
        }

        public Builder setSwitchAccTextSizeDp(int v) {
            values.put("setSwitchAccTextSizeDp", v);
            return this;
        }

        public Builder setSwitchOffsetY_B(int v) {
            values.put("setSwitchOffsetY_B", v);
            return this;
        }

        public Builder setSwitchOffsetY(int v) {
            values.put("setSwitchOffsetY", v);
            return this;
        }

        public Builder setUncheckedImgPath(String v) {
            values.put("setUncheckedImgPath", v);
            return this;
        }

        public Builder setVendorPrivacyPrefix(String v) {
            values.put("setVendorPrivacyPrefix", v);
            return this;
        }

        public Builder setVendorPrivacySuffix(String v) {
            values.put("setVendorPrivacySuffix", v);
            return this;
        }

        public Builder setWebNavReturnImgPath(String v) {
            values.put("setWebNavReturnImgPath", v);
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            values.put("setAppPrivacyOne", new Object[]{name, url});
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            values.put("setAppPrivacyTwo", new Object[]{name, url});
            return this;
        }

        public Builder setAppPrivacyColor(int base, int link) {
            values.put("setAppPrivacyColor", new Object[]{base, link});
            return this;
        }

        public Builder setLogBtnText(String v) {
            values.put("setLogBtnText", v);
            return this;
        }

        public Builder setLogBtnTextColor(int v) {
            values.put("setLogBtnTextColor", v);
            return this;
        }

        public Builder setNavColor(int v) {
            values.put("setNavColor", v);
            return this;
        }

        public Builder setNavText(String v) {
            values.put("setNavText", v);
            return this;
        }

        public Builder setNavTextColor(int v) {
            values.put("setNavTextColor", v);
            return this;
        }

        public Builder setNumberColor(int v) {
            values.put("setNumberColor", v);
            return this;
        }

        public Builder setPrivacyBefore(String v) {
            values.put("setPrivacyBefore", v);
            return this;
        }

        public Builder setSloganText(String v) {
            values.put("setSloganText", v);
            return this;
        }

        public Builder setSloganTextColor(int v) {
            values.put("setSloganTextColor", v);
            return this;
        }

        public Builder setStatusBarColor(int v) {
            values.put("setStatusBarColor", v);
            return this;
        }

        public Builder setSwitchAccTextColor(int v) {
            values.put("setSwitchAccTextColor", v);
            return this;
        }

        public AuthUIConfig create() {
            return new AuthUIConfig(new HashMap<>(values));
        }
    }
}
