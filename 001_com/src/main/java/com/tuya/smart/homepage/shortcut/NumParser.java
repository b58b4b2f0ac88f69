package com.tuya.smart.homepage.shortcut;

import androidx.annotation.NonNull;

import com.tuya.smart.commonbiz.bean.INumDpParseBean;

/**
 * Part of its module that the tree lacks: shortcut parser for a value data point — its current
 * value and its range (min, max, step, scale) and unit.
 */
public class NumParser extends BaseShortcutDataParser<INumDpParseBean> {
    public NumParser(@NonNull String uiBeanId, INumDpParseBean data) {
        super(uiBeanId, data);
    }

    @Override
    public String getTitle() {
        return mData != null ? mData.getName() : "";
    }
    public int getCurValue() {
        return mData != null ? mData.getCurDpValue() : 0;
    }
    public int getMax() {
        return mData != null ? mData.getMax() : 0;
    }
    public int getMin() {
        return mData != null ? mData.getMin() : 0;
    }
    public int getScale() {
        return mData != null ? mData.getScale() : 0;
    }
    public int getStep() {
        return mData != null ? mData.getStep() : 0;
    }
    public String getUnit() {
        return mData != null ? mData.getUnit() : "";
    }
}
