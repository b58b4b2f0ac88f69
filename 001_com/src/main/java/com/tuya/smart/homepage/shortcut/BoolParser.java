/*
 * Adapts a boolean data-point bean for a shortcut control. The bean holds a list of (value, name)
 * pairs, and this class maps them to a selected index, up to two display names and a value-to-name
 * map. It also turns a chosen option back into a dps string through the bean's getDps. Every
 * method reads the mData field held by the base class, and most return a default when it is null.
 */
package com.tuya.smart.homepage.shortcut;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.tuya.smart.commonbiz.bean.IBoolDpParseBean;

import java.util.HashMap;
import java.util.Map;

public class BoolParser extends BaseShortcutDataParser<IBoolDpParseBean> {


    public BoolParser(@NonNull String uiBeanId, IBoolDpParseBean data) {
        super(uiBeanId, data);
    }

    @Override
    public String getTitle() {
        return mData != null ? mData.getName() : "";
    }

    /**
     * Returns the position of the pair whose value equals the current dp value, or -1 when there
     * is no data or no match; e.g. current false with pairs [(true,On),(false,Off)] gives 1.
     */
    public int getIndex() {
        int index = -1;
        if (mData != null && mData.getBoolDps() != null) {
            int boolDpSize = mData.getBoolDps().size();
            for (int i = 0; i < boolDpSize; i++) {
                if (mData.getBoolDps().get(i).first.equals(mData.getCurDpValue())) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Only the first two pairs are copied, keyed by their boolean value, so a repeated value keeps
     * the later name.
     */
    public Map getBooleanAndNames() {
        Map map = new HashMap();
        if (mData != null && mData.getBoolDps() != null) {
            int boolDpSize = mData.getBoolDps().size();
            for (int i = 0; i < boolDpSize; i++) {
                if (i <= 1) {
                    map.put(mData.getBoolDps().get(i).first, mData.getBoolDps().get(i).second);
                }
            }
        }
        return map;
    }

    /**
     * Has two fixed slots: with fewer than two pairs the leftover slots stay null, and pairs after
     * the second are ignored.
     */
    public String[] getNames() {
        String[] strings = new String[2];
        if (mData != null && mData.getBoolDps() != null) {
            int boolDpSize = mData.getBoolDps().size();
            for (int i = 0; i < boolDpSize; i++) {
                if (i <= 1) {
                    strings[i] = mData.getBoolDps().get(i).second;
                }
            }
        }
        return strings;
    }

    /**
     * Sends the opposite of the value stored at index, so picking the pair (true, On) builds dps
     * for false; returns "" when data or the pair list is null.
     */
    public String getDps(int index) {
        return mData != null && mData.getBoolDps() != null ?
                mData.getDps(!mData.getBoolDps().get(index).first) : "";
    }

    /**
     * Finds the first pair holding value and delegates to getDps(int); when none matches, index 0
     * is used.
     */
    public String getDps(boolean value) {
        int index = 0;
        int boolDpSize = mData.getBoolDps().size();
        for (int i = 0; i < boolDpSize; i++) {
            if (mData.getBoolDps().get(i).first.equals(value)) {
                index = i;
                break;
            }
        }
        return getDps(index);
    }

    /**
     * Only a Boolean current value counts; any other type or null reads as false.
     */
    public boolean getValue() {
        IBoolDpParseBean data = getData();
        boolean isOpen = false;
        if (data.getCurDpValue() instanceof Boolean) {
            isOpen = (boolean) data.getCurDpValue();
        }
        return isOpen;
    }

}
