/*
 * Helpers that look up and strip FunctionItem entries in a list by their integer key; a null or
 * empty list is treated as holding nothing.
 */
package com.brivatia.sunlogin.ui.remotedesktop;

import com.brivatia.sunlogin.bean.FunctionItem;

import java.util.List;

public class DesktopFunctionUtils {

    //用来判断功能按钮集合中是否存在该项
    public static boolean isHasFunctionItem(List<FunctionItem> fixedItemList, int key) {
        if (fixedItemList != null && fixedItemList.size() > 0) {
            for (FunctionItem item : fixedItemList) {
                // Null entries are skipped, so a list holding only nulls yields false.
                if (item != null && item.getKey() == key) {
                    return true;
                }
            }
        }
        return false;
    }

    //从集合中删除FunctionItem
    public static void removeFunctionItem(List<FunctionItem> mExtraList, int key) {
        if (mExtraList != null && mExtraList.size() > 0) {
            for (int i = 0; i < mExtraList.size(); i++) {
                FunctionItem item = mExtraList.get(i);
                if (item != null && item.getKey() == key) {
                    mExtraList.remove(item);
                    // Stepping i back after a removal means the element that shifted into slot i
                    // is checked too, so every entry with the key goes; keys [3,3,5] with key 3
                    // leave [5].
                    i--;
                }
            }
        }
    }
}
