/*
 * Lazily created singleton that looks up the icon-font service once, when the instance is built,
 * and on initFonts registers the loaded typeface with React Native under the family name
 * "iconfont".
 */
package com.tuya.smart.panel.react_native.utils;

import android.graphics.Typeface;

import com.facebook.react.views.text.ReactFontManager;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.commonbiz.api.iconfont.AbsIconFontService;

public class FontManager {

    private FontManager() {
    }

    static class Holder {
        static final FontManager INSTANCE = new FontManager();
    }

    public static FontManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Null when no such service is registered, in which case initFonts does nothing.
     */
    private AbsIconFontService iconFontService = (AbsIconFontService) MicroContext.getServiceManager().findServiceByInterface(AbsIconFontService.class.getName());

    public void initFonts() {
        if (iconFontService != null) {
            ReactFontManager.getInstance().setTypeface("iconfont", Typeface.NORMAL, iconFontService.loadIconFont());
        }
    }
}
