package com.tuya.smart.homepage.shortcut;

import com.tuya.smart.commonbiz.bean.IDpParseBean;

/**
 * The base of the shortcut-dialog parsers — the home item
 * (uiBeanId) and the parsed data point it shows (mData).
 */
public abstract class BaseShortcutDataParser<T extends IDpParseBean> {
    protected final String uiBeanId;
    protected final T mData;

    public BaseShortcutDataParser(String uiBeanId, T data) {
        this.uiBeanId = uiBeanId;
        this.mData = data;
    }

    public String getUiBeanId() {
        return uiBeanId;
    }

    public T getData() {
        return mData;
    }

    /** The page title: the data point's name. */
    public abstract String getTitle();
}
