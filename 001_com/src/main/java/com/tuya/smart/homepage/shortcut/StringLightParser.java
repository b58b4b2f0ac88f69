package com.tuya.smart.homepage.shortcut;

import androidx.annotation.NonNull;

import com.tuya.smart.commonbiz.bean.IStringLightParseBean;

/** Part of its module that the tree lacks: shortcut parser for a light-colour string data point. */
public class StringLightParser extends BaseShortcutDataParser<IStringLightParseBean> {
    public StringLightParser(@NonNull String uiBeanId, IStringLightParseBean data) {
        super(uiBeanId, data);
    }

    @Override
    public String getTitle() {
        return mData != null ? mData.getName() : "";
    }
}
