/*
 * Adapts an enum data-point bean for a shortcut control, reading its range list and display-name
 * list in parallel, so name i labels range value i. getIndex finds the current value in the range
 * list and returns -1 when it is absent, while getDps turns a chosen position back into a dps
 * string.
 */
package com.tuya.smart.homepage.shortcut;

import androidx.annotation.NonNull;

import com.tuya.smart.commonbiz.bean.IEnumDpParseBean;

import java.util.ArrayList;

public class EnumParser extends BaseShortcutDataParser<IEnumDpParseBean> {

    public EnumParser(@NonNull String uiBeanId, IEnumDpParseBean data) {
        super(uiBeanId, data);
    }

    @Override
    public String getTitle() {
        return mData != null ? mData.getName() : "";
    }

    public int getIndex() {
        return mData.getRangList().indexOf(mData.getCurDpValue());
    }

    public String[] getNames() {

        return mData.getDisplayNameList().toArray(new String[mData.getDisplayNameList().size()]);
    }

    /**
     * Returns "" when data or the range list is null, the index is past the end, or the entry
     * there is null.
     */
    public String getDps(int index) {
        if (mData != null) {
            ArrayList<Object> rangListObj = mData.getRangList();
            if (rangListObj != null && index < rangListObj.size()) {
                Object obj = rangListObj.get(index);
                if (obj != null) {
                    return mData.getDps(obj);
                }
            }
        }
        return "";
    }

}
